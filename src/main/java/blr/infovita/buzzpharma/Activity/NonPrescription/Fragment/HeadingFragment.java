/*
 * Inflates the dummy_fragment layout and prepares its RecyclerView with a fixed size and a
 * vertical linear layout manager. Two heading strings are built locally, but the view returned to
 * the host is only the inflated layout.
 */
package blr.infovita.buzzpharma.Activity.NonPrescription.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import blr.infovita.buzzpharma.R;

import java.util.ArrayList;
import java.util.List;

public class HeadingFragment extends Fragment {

    @Nullable
    @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dummy_fragment, container, false);
        List<String> heading = new ArrayList<>();
        heading.add("AAAAA");
        heading.add("BBB");
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.dummyfrag_scrollableview);
        // setHasFixedSize tells the RecyclerView that item changes won't alter its own size, so it
        // can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }
}
