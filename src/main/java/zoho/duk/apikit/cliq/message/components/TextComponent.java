/*
 * Holds a single text value for a component, settable through a chainable setter.
 */
package zoho.duk.apikit.cliq.message.components;

public class TextComponent extends Component<TextComponent> {
    private String text;

    public String getText() {
        return text;
    }

    public TextComponent setText(String text) {
        this.text = text;
        return this;
    }
}
