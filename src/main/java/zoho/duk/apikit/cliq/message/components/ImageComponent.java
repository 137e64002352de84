/*
 * Collects image URLs for a component in insertion order, keeping duplicates and nulls.
 */
package zoho.duk.apikit.cliq.message.components;

import java.util.ArrayList;
import java.util.List;

public class ImageComponent extends Component<ImageComponent> {
    private final List<String> imageUrls = new ArrayList<>();

    public Iterable<String> getImageUrls() {
        return imageUrls;
    }

    public ImageComponent addImageUrl(String imageUrl) {
        this.imageUrls.add(imageUrl);
        return this;
    }
}
