/*
 * Data holder for one voice note, identified by a string id and carrying a duration; both fields
 * have setters.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

public class CommentVoice extends BaseData
{
  private long duration;
  private String voiceId;

  public long getDuration()
  {
    return this.duration;
  }

  public String getVoiceId()
  {
    return this.voiceId;
  }

  public void setDuration(long duration)
  {
    this.duration = duration;
  }

  public void setVoiceId(String voiceId)
  {
    this.voiceId = voiceId;
  }
}
