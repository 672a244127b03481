package com.zennenex.prologixappcommon.chat;

import androidx.appcompat.app.AppCompatActivity;

public class DirectReplyActivity extends AppCompatActivity {
}
