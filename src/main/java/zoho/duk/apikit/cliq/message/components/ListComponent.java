/*
 * Collects text elements for a list component, in insertion order and with duplicates kept.
 */
package zoho.duk.apikit.cliq.message.components;

import java.util.ArrayList;
import java.util.List;

public class ListComponent extends Component<ListComponent> {
    private final List<String> elements = new ArrayList<>();

    public Iterable<String> getElements() {
        return elements;
    }

    public ListComponent addElement(String element) {
        this.elements.add(element);
        return this;
    }
}
