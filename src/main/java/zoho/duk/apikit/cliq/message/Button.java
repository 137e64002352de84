/*
 * Holds a message button's label, hint, colour and click action as a mutable object. Every setter
 * returns the same instance, so calls chain.
 */
package zoho.duk.apikit.cliq.message;

import zoho.duk.apikit.cliq.message.actions.ButtonAction;
import zoho.duk.apikit.cliq.util.CliqEnums;

public class Button {
  private String labelName;
  private String hint;
  /**
   * Starts at DEFAULT, so a button is coloured even when the setter is never called; passing null
   * overwrites that default.
   */
  private CliqEnums.ButtonColour buttonColour = CliqEnums.ButtonColour.DEFAULT;
  /**
   * Stays null until set, since no default action exists.
   */
  private ButtonAction buttonAction;

  public String getLabelName() {
    return labelName;
  }

  public Button setLabelName(String labelName) {
    this.labelName = labelName;
    return this;
  }

  public String getHint() {
    return hint;
  }

  public Button setHint(String hint) {
    this.hint = hint;
    return this;
  }

  public CliqEnums.ButtonColour getButtonColour() {
    return buttonColour;
  }

  public Button setButtonColour(CliqEnums.ButtonColour buttonColour) {
    this.buttonColour = buttonColour;
    return this;
  }

  public ButtonAction getButtonAction() {
    return buttonAction;
  }

  public Button setButtonAction(ButtonAction buttonAction) {
    this.buttonAction = buttonAction;
    return this;
  }
}
