/*
 * Room entity for one row of the events table, with immutable fields and a Builder for creating
 * new events. Times are stored as epoch milliseconds and can be rendered as a UTC ISO-8601 string.
 */
package com.zenvitec.bi.data.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Indexes created_at so that lookups and ordering by that column need not scan the whole table.
 */
@Entity(tableName = "events", indices = {@Index(value = {"created_at"})})
public class EventData {
  // Generated by Room: an event inserted with id 0 gets the next free id.
  @ColumnInfo(name = "id")
  @PrimaryKey(autoGenerate = true)
  @NonNull
  private final int id;

  @ColumnInfo(name = "unit_id")
  private final Long unitId;

  @ColumnInfo(name = "type")
  private final String type;

  @ColumnInfo(name = "name")
  private final String name;

  @ColumnInfo(name = "attributes")
  private final String attributes;

  @ColumnInfo(name = "created_at")
  private final long createdAt;

  public EventData(int id, Long unitId, String type, String name, String attributes, long createdAt) {
    this.id = id;
    this.unitId = unitId;
    this.type = type;
    this.name = name;
    this.attributes = attributes;
    this.createdAt = createdAt;
  }

  public String getAttributes() {
    return attributes;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  // Creates a new formatter on each call and fixes it to UTC with a literal Z suffix; for example,
  // createdAt 0 gives 1970-01-01T00:00:00Z.
  public String getCreatedAtString() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(new Date(createdAt));
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public Long getUnitId() { return unitId; }


  public static class Builder {
    private int id;
    private long createdAt;
    /**
     * This field is primitive, so an unset unit id builds as 0 rather than null, and passing null
     * to unitId(Long) throws a NullPointerException on unboxing.
     */
    private long unitId;
    private String type;
    private String name;
    private String attributes;
    public Builder attributes(String attributes) {
      this.attributes = attributes;
      return this;
    }

    public Builder unitId(Long unitId) {
      this.unitId = unitId;
      return this;
    }

    public EventData build() {
      return new EventData(
              id,
              unitId,
              type,
              name,
              attributes,
              createdAt
      );
    }

    public Builder createdAt(long createdAt) {
      this.createdAt = createdAt;
      return this;
    }

    /**
     * Also stamps createdAt with the current time, so a createdAt value set before this call is
     * overwritten; call createdAt after id to keep an explicit time.
     */
    public Builder id(int id) {
      this.id = id;
      this.createdAt = System.currentTimeMillis();
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

  }
}
