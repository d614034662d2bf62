/*
 * Shows a list of CostSettingData items in a RecyclerView, one adapter_cost_setting row per item.
 * onCreateViewHolder inflates a row and caches its text views in a HolderData, and
 * onBindViewHolder fills those views with the bike values of the item at the given position.
 */
package app.sellenia.m_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sellenia.R;
import app.sellenia.m_dataobject.CostSettingData;

import java.util.List;

public class CostSettingAdapter extends RecyclerView.Adapter<CostSettingAdapter.HolderData>{
    private List<CostSettingData> csItems;
    private Context context;

    public CostSettingAdapter(Context context, List<CostSettingData> csItems){
        this.csItems = csItems;
        this.context = context;

    }

    @Override
    public CostSettingAdapter.HolderData onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params, while the RecyclerView still adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_cost_setting, parent, false);
        return new HolderData(itemView);
    }

    @Override
    public void onBindViewHolder(HolderData holder, int position) {
        CostSettingData costSetting = csItems.get(position);
        // The getters return String, so the CharSequence overload of setText runs, not the one
        // that takes a resource id.
        holder.tvFlatBike.setText(costSetting.getFlat_bike());
        holder.tvRegBike.setText(costSetting.getReg_bike());
        holder.tvMaxBike.setText(costSetting.getMax_bike());
        holder.tvParkingBike.setText(costSetting.getParking_bike());
        holder.csd = costSetting;
    }

    @Override
    public int getItemCount() {
        // Reads the list given to the constructor on every call, so changes to that list show once
        // the adapter is notified.
        return csItems.size();
    }

    class HolderData extends RecyclerView.ViewHolder{
        CostSettingData csd;
        TextView tvFlatBike, tvRegBike,tvMaxBike, tvParkingBike, tvTarifFlat, tvTarifReg;
        public HolderData(View view){
            super(view);
            tvFlatBike = (TextView) view.findViewById(R.id.tvFlatBike);
            tvRegBike = (TextView) view.findViewById(R.id.tvRegBike);
            tvMaxBike = (TextView) view.findViewById(R.id.tvMaxBike);
            tvParkingBike = (TextView) view.findViewById(R.id.tvParkingBike);
            tvTarifFlat = (TextView) view.findViewById(R.id.tvFlat);
            tvTarifReg = (TextView) view.findViewById(R.id.tvReguler);

        }
    }
}
