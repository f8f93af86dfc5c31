package sipl.shreeseva.fragments;

/**
 * Packets saved with any status other than DELIVERED.
 */
public class UnDeliveredFragment extends PodListFragment {

    @Override
    String getState() {
        return "UnDelivered";
    }
}
