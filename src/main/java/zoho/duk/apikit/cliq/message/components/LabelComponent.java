/*
 * Collects label key-value pairs for a component, kept in the order the keys were first added.
 */
package zoho.duk.apikit.cliq.message.components;

import java.util.LinkedHashMap;
import java.util.Map;

public class LabelComponent extends Component<LabelComponent> {
    private final Map<String, String> labels = new LinkedHashMap<>();

    public Iterable<Map.Entry<String, String>> getLabels() {
        return labels.entrySet();
    }

    public LabelComponent addLabel(String key, String value) {
        // A repeated key replaces the value but keeps the key's first position, as LinkedHashMap
        // does.
        this.labels.put(key, value);
        return this;
    }
}
