/*
 * Collects table headers and rows for a component. Headers are unique and ordered, rows keep
 * insertion order, and nothing here checks that row keys match the headers.
 */
package zoho.duk.apikit.cliq.message.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableComponent extends Component<TableComponent> {
    /**
     * A LinkedHashSet drops repeated headers and keeps the order of first addition.
     */
    private final Set<String> headers = new LinkedHashSet<>();
    private final List<Map<String, String>> rows = new ArrayList<>();

    public Iterable<String> getHeaders() {
        return headers;
    }

    public TableComponent addHeader(String header) {
        this.headers.add(header);
        return this;
    }

    public Iterable<Map<String, String>> getRows() {
        return rows;
    }

    public TableComponent addRow(Map<String, String> tableRow) {
        // Wraps the map in a read-only view rather than copying it, so later changes to the
        // caller's map still show; a null map throws NullPointerException.
        this.rows.add(Collections.unmodifiableMap(tableRow));
        return this;
    }
}
