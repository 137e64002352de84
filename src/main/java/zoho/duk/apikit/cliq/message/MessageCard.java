/*
 * Holds a message card's title, theme, icon and thumbnail URLs, with chainable setters. The theme
 * starts at DEFAULT, while every other field stays null until set.
 */
package zoho.duk.apikit.cliq.message;

import zoho.duk.apikit.cliq.util.CliqEnums;

public class MessageCard {
  private String title;
  private CliqEnums.MessageCardTheme messageCardTheme = CliqEnums.MessageCardTheme.DEFAULT;
  private String iconUrl;
  private String thumbnailUrl;

  public String getTitle() {
    return title;
  }

  public MessageCard setTitle(String title) {
    this.title = title;
    return this;
  }

  public CliqEnums.MessageCardTheme getMessageCardTheme() {
    return messageCardTheme;
  }

  /**
   * Passing null replaces the DEFAULT theme with null.
   */
  public MessageCard setMessageCardTheme(CliqEnums.MessageCardTheme messageCardTheme) {
    this.messageCardTheme = messageCardTheme;
    return this;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public MessageCard setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
    return this;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public MessageCard setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
    return this;
  }
}
