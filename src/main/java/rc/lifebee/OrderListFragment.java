package rc.lifebee;

/**
 * Lab cart tab listing the finished lab test requests; it shows them as ActiveListFragment does.
 */
public class OrderListFragment extends ActiveListFragment {
}
