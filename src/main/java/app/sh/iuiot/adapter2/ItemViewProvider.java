package app.sh.iuiot.adapter2;

/**
 * CheckedItemAdapter's row builder, under the top-level name some providers implement.
 */
public interface ItemViewProvider extends CheckedItemAdapter.ItemViewProvider {
}
