/*
 * Room entity for one row of the VehicleConfig table, keyed by configId. It also holds a name,
 * description, image and typeId. Room reads and fills rows through the getters and setters.
 */
package com.zennenex.prologixappcommon.vehicle.params;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "VehicleConfig")
public class VehicleConfig {
    /**
     * A boxed Long, so a configuration not yet given an id holds null.
     */
    @PrimaryKey
    private Long configId;
    private String name;
    private String description;
    private String image;
    private Long typeId;

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }
}
