/*
 * Tests two rules with no backend: the chat cache's queries, run against an in-memory Room
 * database, and the advert key's round trip through its string form. The message helper fills
 * every row the same way except for id, driver, chat type and date. Each query filter therefore
 * has rows it must leave out, and the date order can be checked against insertion order. The
 * advert half builds one AdvertiseKeyPack, parses its string back and compares each field,
 * equality and hashing.
 */
package com.zennenex.prodriver;

import androidx.room.Room;

import com.zennenex.prologixappcommon.chat.ChatDaoAccess;
import com.zennenex.prologixappcommon.chat.ChatDatabase;
import com.zennenex.prologixappcommon.chat.ChatMessage;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.chat.MediaType;
import com.zennenex.prologixappcommon.chat.UserRole;
import com.zennenex.prologixappcommon.order.advertise.AdvertiseKeyPack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The rules the bidding chat rests on: the chat cache's queries and the key that adverts are filed under
public class ChatRulesTest extends AppTestBase {

    /**
     * Every message belongs to job 7, comes from the customer and is unread plain text. A query
     * for job 8 must therefore come back empty.
     */
    private static ChatMessage message(String id, String driverId, ChatType type, long date) {
        ChatMessage message = new ChatMessage();
        message.setId(id);
        message.setJobId(7L);
        message.setDriverId(driverId);
        message.setFrom("customer");
        message.setTo(driverId);
        message.setText("text " + id);
        message.setDate(date);
        message.setReadStatus(false);
        message.setChatType(type);
        message.setMediaType(MediaType.TEXT);
        message.setUserRole(UserRole.CUSTOMER);
        return message;
    }

    @Test
    public void chatCacheFindsEachChatsMessagesNewestFirst() {
        // The database is in memory and built fresh here, so nothing carries over between tests.
        // Main-thread queries are allowed because the DAO is called straight from the test thread,
        // which Room otherwise refuses.
        ChatDaoAccess dao = Room.inMemoryDatabaseBuilder(app, ChatDatabase.class).allowMainThreadQueries().build().chatDaoAccess();
        // Of the five rows, a, b and c match job 7, driver1 and FARE_QUOTE. Row d differs only by
        // driver and row e only by chat type.
        dao.addChatMessage(message("a", "driver1", ChatType.FARE_QUOTE, 100));
        dao.addChatMessage(message("b", "driver1", ChatType.FARE_QUOTE, 300));
        dao.addChatMessage(message("c", "driver1", ChatType.FARE_QUOTE, 200));
        dao.addChatMessage(message("d", "driver2", ChatType.FARE_QUOTE, 400));
        dao.addChatMessage(message("e", "driver1", ChatType.WAITING_CHARGE, 500));

        // A count of 3 shows that both the driver filter (dropping d) and the chat type filter
        // (dropping e) apply.
        assertEquals(3, dao.getChatMessagesCount(7L, "driver1", ChatType.FARE_QUOTE).intValue());
        assertEquals(0, dao.getChatMessagesCount(8L, "driver1", ChatType.FARE_QUOTE).intValue());
        ChatMessage[] fare = dao.getAllChatMessages(7L, "driver1", ChatType.FARE_QUOTE).toArray(new ChatMessage[0]);
        // The dates are 100, 300 and 200 in insertion order a, b, c, so newest first gives b
        // (300), c (200), a (100).
        assertEquals("b c a", fare[0].getId() + " " + fare[1].getId() + " " + fare[2].getId());
        // The stored row comes back with its driver, date and enum fields as they were set.
        assertEquals("driver1", fare[0].getDriverId());
        assertEquals(Long.valueOf(300), fare[0].getDate());
        assertEquals(MediaType.TEXT, fare[0].getMediaType());
        assertEquals(UserRole.CUSTOMER, fare[0].getUserRole());
    }

    @Test
    public void advertKeyPackComesBackFromItsString() {
        AdvertiseKeyPack advert = new AdvertiseKeyPack();
        // A large id and a weight with a fraction test how numbers are written into the string
        // form.
        advert.setQueryId(5000000L);
        advert.setInsured(false);
        advert.setPayloadWeight(1500.5F);
        advert.setTripTypeId(2L);
        advert.setPayloadTypeIdList(Arrays.asList(7L, 8L));
        // The advert is written with toString and read back with fromString on a new pack.
        AdvertiseKeyPack advertBack = new AdvertiseKeyPack().fromString(advert.toString());
        assertEquals(Long.valueOf(5000000), advertBack.getQueryId());
        assertEquals(false, advertBack.getInsured());
        assertEquals(1500.5F, advertBack.getPayloadWeight(), 0);
        assertEquals(Long.valueOf(2), advertBack.getTripTypeId());
        assertEquals(Arrays.asList(7L, 8L), advertBack.getPayloadTypeIdList());
        // The string holds no '.' at all, even though the weight is 1500.5.
        assertFalse(advert.toString().contains("."));
        // Finding the parsed copy in a HashSet needs equal hash codes as well as equals.
        assertTrue(new HashSet<>(Arrays.asList(advert)).contains(advertBack));
        assertFalse(advert.equals(new AdvertiseKeyPack()));
        // With an empty payload type list the string still parses, and the trip type 2 still comes
        // back.
        advert.setPayloadTypeIdList(new ArrayList<>());
        assertEquals(Long.valueOf(2), new AdvertiseKeyPack().fromString(advert.toString()).getTripTypeId());
    }
}
