package com.app.golden.shield.sphere.andr.qdhat.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.golden.shield.sphere.andr.qdhat.R;
import com.app.golden.shield.sphere.andr.qdhat.interfaces.OnArchiveClicked;
import com.app.golden.shield.sphere.andr.qdhat.models.ArchiveElement;

import java.util.ArrayList;

/**
 * Rows of the archive list: a request's number, name and time stamp; a tap hands the request on.
 */
public class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ArchiveElement> elements;
    private final OnArchiveClicked onArchiveClicked;

    public ArchiveAdapter(Context context, ArrayList<ArchiveElement> elements, OnArchiveClicked onArchiveClicked) {
        this.context = context;
        this.elements = elements;
        this.onArchiveClicked = onArchiveClicked;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.archive_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ArchiveElement element = elements.get(position);
        holder.orderId.setText(element.getOrderId());
        holder.name.setText(element.getFullname());
        holder.timeStamp.setText(element.getTimeStamp());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onArchiveClicked.buttonClicked(element.getOrderId(), element.getFullname(), element.getEmail(),
                        element.getMobileNumber(), element.getRegion(), element.getTimeStamp());
            }
        });
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView orderId;
        final TextView name;
        final TextView timeStamp;

        ViewHolder(View itemView) {
            super(itemView);
            orderId = (TextView) itemView.findViewById(R.id.textview_archive_row_id);
            name = (TextView) itemView.findViewById(R.id.textview_archive_row_name);
            timeStamp = (TextView) itemView.findViewById(R.id.textview_archive_row_time);
        }
    }
}
