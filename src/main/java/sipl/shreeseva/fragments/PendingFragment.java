package sipl.shreeseva.fragments;

import android.content.Intent;

import sipl.shreeseva.base.EntryForm;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.properties.PodGetterSetter;

/**
 * Packets not yet updated; a tapped packet opens the entry form, whose Back and save come back to
 * the case list.
 */
public class PendingFragment extends PodListFragment {

    @Override
    String getState() {
        return "Pending";
    }

    @Override
    void onPodClick(PodGetterSetter pod) {
        Intent intent = new Intent(getActivity(), EntryForm.class);
        intent.putExtra("UserId", new DataBaseHandlerSelect(getActivity()).GetEcode());
        intent.putExtra("AwbNo", pod.getAwbNo());
        intent.putExtra("CodAmount", pod.getCodAmount());
        intent.putExtra("ConsigneeName", pod.getConsigneeName());
        intent.putExtra("RunsheetNo", pod.getRunsheetNo());
        intent.putExtra("Address", pod.getAddress());
        intent.putExtra("Phone", pod.getPhone());
        // "0": a run-sheet packet kept in the local tables.
        intent.putExtra("Type", "0");
        // Any FromPage other than SearchAwbNo, Multiple and Client leads EntryForm back to the
        // case list.
        intent.putExtra("FromPage", "CaseList");
        startActivity(intent);
        // EntryForm starts a new case list when it leaves.
        getActivity().finish();
    }
}
