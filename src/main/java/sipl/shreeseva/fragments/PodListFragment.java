/*
 * Subclasses choose the state through getState(), and onCreateView reads the matching packets once
 * through DataBaseHandlerSelect.getPodList. It then either fills the RecyclerView with a
 * PodAdapter or shows the no-records text. The adapter binds five labelled fields per row and
 * sends each tap back to the fragment's onPodClick, so a subclass changes what a tap does just by
 * overriding that method. The list is read only when the view is created and is not refreshed
 * while the view lives.
 */
package sipl.shreeseva.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sipl.shreeseva.R;

import java.util.List;

import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.properties.PodGetterSetter;

/**
 * The case list's packets of one state ("Pending", "Delivered" or "UnDelivered") from the local
 * POD detail table, or a message when there are none.
 */
public abstract class PodListFragment extends Fragment {

    RecyclerView rc;
    TextView tvNoRecords;
    List<PodGetterSetter> podList;

    /**
     * Should return "Pending", "Delivered" or "UnDelivered". getPodList compares
     * case-insensitively, and any other value falls through to the not-yet-updated query.
     */
    abstract String getState();

    /**
     * Called when a row is tapped; rows of a list that overrides nothing do nothing.
     */
    void onPodClick(PodGetterSetter pod) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pod_list, container, false);
        rc = view.findViewById(R.id.recyclerPodList);
        tvNoRecords = view.findViewById(R.id.tvNoRecords);

        podList = new DataBaseHandlerSelect(getActivity()).getPodList(getState());
        // With an empty result no layout manager or adapter is set, and the RecyclerView stays
        // hidden.
        if (podList.size() > 0) {
            tvNoRecords.setVisibility(View.GONE);
            rc.setVisibility(View.VISIBLE);
            rc.setLayoutManager(new LinearLayoutManager(getActivity()));
            rc.setAdapter(new PodAdapter(getActivity(), podList));
        } else {
            tvNoRecords.setVisibility(View.VISIBLE);
            rc.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Inner rather than static, so each row's click can reach the enclosing fragment's overridable
     * onPodClick.
     */
    class PodAdapter extends RecyclerView.Adapter<PodAdapter.ViewHolder> {
        Context context;
        List<PodGetterSetter> list;

        public PodAdapter(Context context, List<PodGetterSetter> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public PodAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.pod_row, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PodAdapter.ViewHolder holder, int position) {
            // Final so the anonymous listener can capture it. Because every bind sets a new
            // listener, a recycled row view always taps the packet it currently shows.
            final PodGetterSetter pod = list.get(position);
            holder.tvPodAwbNo.setText("AWB No : " + pod.getAwbNo());
            holder.tvPodConsignee.setText("Consignee : " + pod.getConsigneeName());
            holder.tvPodAddress.setText("Address : " + pod.getAddress());
            holder.tvPodPhone.setText("Phone : " + pod.getPhone());
            holder.tvPodCodAmount.setText("COD Amount : " + pod.getCodAmount());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPodClick(pod);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at the size of the list loaded in onCreateView, since nothing adds to or
            // removes from it afterwards.
            return list.size();
        }

        /**
         * Finds the five TextViews once per inflated row, so later binds reuse them without
         * searching the view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvPodAwbNo, tvPodConsignee, tvPodAddress, tvPodPhone, tvPodCodAmount;

            public ViewHolder(View itemView) {
                super(itemView);
                tvPodAwbNo = itemView.findViewById(R.id.tvPodAwbNo);
                tvPodConsignee = itemView.findViewById(R.id.tvPodConsignee);
                tvPodAddress = itemView.findViewById(R.id.tvPodAddress);
                tvPodPhone = itemView.findViewById(R.id.tvPodPhone);
                tvPodCodAmount = itemView.findViewById(R.id.tvPodCodAmount);
            }
        }
    }
}
