package app.location.smart;

import com.torbelia.proxy.fast.location.item.CityItem;
import com.torbelia.proxy.fast.location.item.ContinentMode;
import com.torbelia.proxy.fast.location.item.CountryItem;
import com.torbelia.proxy.fast.location.ui.ServerActivity;
import com.torbelia.proxy.fast.location.view.treerecyclerview.AdapterCallback;
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem;
import com.torbelia.proxy.fast.location.view.treerecyclerview.ViewHolder;

/**
 * Keeps the activity and hands a tapped city to its CityClickHandler.
 */
public final class ServerAdapterCallback implements AdapterCallback {
    public final ServerActivity activity;

    public ServerAdapterCallback(ServerActivity activity) {
        this.activity = activity;
    }

    /**
     * A city row, or a country row that stands for a single city (the smart location, or a
     * country with one city), picks that city. Other country rows only expand or collapse.
     */
    @Override
    public void onItemClick(ViewHolder viewHolder, int position) {
        ListItem item = activity.adapter.getItems().get(position);
        ContinentMode.CountryMode.CityMode city = null;
        if (item instanceof CityItem) {
            city = ((CityItem) item).getData();
        } else if (item instanceof CountryItem) {
            city = ((CountryItem) item).getData().getOnlyOneCity();
        }
        if (city != null) {
            activity.getCityClickHandler().onCityClick(city.getTag(), city);
        }
    }
}
