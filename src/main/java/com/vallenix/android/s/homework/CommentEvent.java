/*
 * Data holder for a comment notice tied to a group and a homework, with an update time and a
 * new-flag; only the flag and the time have setters.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

public class CommentEvent extends BaseData
{
  private int groupId;
  private boolean hasNew;
  private int homeworkId;
  private long updatedTime;

  public int getGroupId()
  {
    return this.groupId;
  }

  public int getHomeworkId()
  {
    return this.homeworkId;
  }

  public long getUpdatedTime()
  {
    return this.updatedTime;
  }

  public boolean isHasNew()
  {
    return this.hasNew;
  }

  public void setHasNew(boolean hasNew)
  {
    this.hasNew = hasNew;
  }

  public void setUpdatedTime(long updatedTime)
  {
    this.updatedTime = updatedTime;
  }
}
