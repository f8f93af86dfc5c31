package sipl.shreeseva.fragments;

/**
 * Packets saved as DELIVERED.
 */
public class DeliveredFragment extends PodListFragment {

    @Override
    String getState() {
        return "Delivered";
    }
}
