/*
 * Collects a message's text, sender name and icon, an optional card, and ordered lists of buttons
 * and components. Setters return the same instance for chaining, and the add methods append in
 * call order. No field is checked here, so nulls and duplicates are kept as given.
 */
package zoho.duk.apikit.cliq.message;

import java.util.ArrayList;
import java.util.List;

import zoho.duk.apikit.cliq.message.components.Component;

public class Message {
  private String messageContent;
  private String messageSenderName;
  private String messageSenderIconUrl;
  private MessageCard messageCard;
  /**
   * Final and created up front, so the list is never null and add calls work on a fresh message.
   */
  private final List<Button> buttons = new ArrayList<>();
  private final List<Component<?>> components = new ArrayList<>();

  public String getMessageContent() {
    return messageContent;
  }

  public Message setMessageContent(String messageContent) {
    this.messageContent = messageContent;
    return this;
  }

  public String getMessageSenderName() {
    return messageSenderName;
  }

  public Message setMessageSenderName(String messageSenderName) {
    this.messageSenderName = messageSenderName;
    return this;
  }

  public String getMessageSenderIconUrl() {
    return messageSenderIconUrl;
  }

  public Message setMessageSenderIconUrl(String messageSenderIconUrl) {
    this.messageSenderIconUrl = messageSenderIconUrl;
    return this;
  }

  public MessageCard getMessageCard() {
    return messageCard;
  }

  public Message setMessageCard(MessageCard messageCard) {
    this.messageCard = messageCard;
    return this;
  }

  /**
   * Returns the live list typed as Iterable, so later additions show in an earlier reference.
   */
  public Iterable<Button> getButtons() {
    return buttons;
  }

  public Message addButton(Button button) {
    this.buttons.add(button);
    return this;
  }

  public Iterable<Component<?>> getComponents() {
    return components;
  }

  /**
   * The wildcard accepts any component subclass, and the list keeps mixed kinds in insertion
   * order.
   */
  public Message addComponent(Component<?> component) {
    this.components.add(component);
    return this;
  }
}
