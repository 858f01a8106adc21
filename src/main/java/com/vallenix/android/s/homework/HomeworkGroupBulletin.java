/*
 * Data holder for a group bulletin with its id, content, creation time and a new-flag, which is
 * the only field that has a setter.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

public class HomeworkGroupBulletin extends BaseData
{
  public static final int EMPTY_BULLETIN_ID = 0;
  private String content;
  private long createdTime;
  private int id;
  private boolean isNew;

  public String getContent()
  {
    return this.content;
  }

  public long getCreatedTime()
  {
    return this.createdTime;
  }

  public int getId()
  {
    return this.id;
  }

  public boolean isNew()
  {
    return this.isNew;
  }

  public void setNew(boolean isNew)
  {
    this.isNew = isNew;
  }
}
