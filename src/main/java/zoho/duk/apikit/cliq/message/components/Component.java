/*
 * Defines the base of message components: an optional title and an ordered list of buttons. The
 * self-referencing type parameter lets inherited setters return the concrete subclass, so chains
 * keep subclass methods available.
 */
package zoho.duk.apikit.cliq.message.components;

import java.util.ArrayList;
import java.util.List;

import zoho.duk.apikit.cliq.message.Button;

public abstract class Component<T extends Component<T>> {
    private String componentTitle;
    private final List<Button> buttons = new ArrayList<>();

    public String getComponentTitle() {
        return componentTitle;
    }

    @SuppressWarnings("unchecked")
    public T setComponentTitle(String componentTitle) {
        this.componentTitle = componentTitle;
        // The cast holds when a subclass names itself as T, as each subclass here does, e.g.
        // ImageComponent extends Component<ImageComponent>.
        return (T) this;
    }

    /**
     * Returns the mutable list itself, so callers can add or remove buttons directly.
     */
    public List<Button> getButtons() {
        return buttons;
    }

    @SuppressWarnings("unchecked")
    public T addButton(Button button) {
        this.buttons.add(button);
        return (T) this;
    }
}
