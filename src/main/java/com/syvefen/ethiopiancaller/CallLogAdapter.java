/*
 * ArrayAdapter that renders CallLogClass entries as call_log_raw rows, each with a photo, name,
 * number, call-type icon and time/duration text. Entries are kept in the adapter's own list, which
 * getCount and getItem read, and add also forwards each entry to the base adapter. getView reuses
 * recycled rows through an ImgHolder tag. Each row's go icon sends the row's current name, number
 * and contact ID to MainActivity.openIntent.
 */
package com.syvefen.ethiopiancaller;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends ArrayAdapter {

    /**
     * Backing store for getCount and getItem. Only add(CallLogClass) writes to it, and nothing in
     * this class removes entries.
     */
    private List list = new ArrayList();

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored as the row's
     * tag.
     */
    static class ImgHolder {
        ImageView imageViewContactPhoto, imageViewGo, imageViewCallType;
        TextView textViewName, textViewPhoneNumber, textViewContactID, textViewPhotoUri, textViewDateTime;
    }

    public CallLogAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void add(CallLogClass object) {
        list.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ImgHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.call_log_raw, parent, false);
            viewHolder = new ImgHolder();

            viewHolder.imageViewContactPhoto = (ImageView) row.findViewById(R.id.imageViewContactPhoto);

            viewHolder.imageViewGo = (ImageView) row.findViewById(R.id.imageViewGo);

            // The listener is attached once per inflated row and reads the holder's text views
            // when clicked, so after recycling it sends whichever entry the row shows at that
            // moment. The text views are assigned just below, before any click can arrive.
            viewHolder.imageViewGo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MainActivity mainActivity = MainActivity.instance();
                    mainActivity.openIntent(viewHolder.textViewName.getText().toString(), viewHolder.textViewPhoneNumber.getText().toString(), viewHolder.textViewContactID.getText().toString());
                }
            });
            viewHolder.textViewName = (TextView) row.findViewById(R.id.textViewName);
            viewHolder.textViewPhoneNumber = (TextView) row.findViewById(R.id.textViewPhoneNumber);
            viewHolder.textViewContactID = (TextView) row.findViewById(R.id.textViewContactID);
            viewHolder.textViewPhotoUri = (TextView) row.findViewById(R.id.textViewPhotoUri);
            viewHolder.imageViewCallType = (ImageView) row.findViewById(R.id.imageViewCallType);
            viewHolder.textViewDateTime = (TextView) row.findViewById(R.id.textViewDateTime);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ImgHolder) row.getTag();
        }
        CallLogClass obj = (CallLogClass) this.getItem(position);

        try {
            String image_uri = obj.getPhotoUri();
            // A non-null URI is loaded directly over a transparent background, and a null one
            // falls back to the contact_photo drawable. An exception while setting the photo is
            // ignored and leaves the view as it was.
            if (image_uri != null) {
                viewHolder.imageViewContactPhoto.setImageURI(Uri.parse(image_uri));
                viewHolder.imageViewContactPhoto.setBackgroundResource(android.R.color.transparent);
            } else {
                viewHolder.imageViewContactPhoto.setImageResource(R.drawable.contact_photo);
            }
        } catch (Exception ex) {

        }

        String cPhone = obj.getPhoneNumber();
        String cName = obj.getDisplayName();

        // A call with no contact name shows the number in the name slot, so name null with number
        // 0911 shows 0911 in both places.
        if (cName == null) {
            cName = cPhone;
        }

        // Other call types clear the icon, so a recycled row does not keep its previous icon.
        if (obj.getCallLogAction() == android.provider.CallLog.Calls.OUTGOING_TYPE) {
            viewHolder.imageViewCallType.setImageResource(R.drawable.out_going);
        } else if (obj.getCallLogAction() == android.provider.CallLog.Calls.INCOMING_TYPE) {
            viewHolder.imageViewCallType.setImageResource(R.drawable.inncoming);
        } else if (obj.getCallLogAction() == android.provider.CallLog.Calls.MISSED_TYPE) {
            viewHolder.imageViewCallType.setImageResource(R.drawable.missed_call);
        } else {
            viewHolder.imageViewCallType.setImageDrawable(null);
        }
        try {
            viewHolder.textViewPhoneNumber.setText(cPhone);
            viewHolder.textViewName.setText(cName);
        } catch (Exception ex) {

        }

        // Contact ID and photo URI are bound to text views so the go-icon handler can read the
        // contact ID back from the row.
        viewHolder.textViewContactID.setText(obj.getContactID());
        viewHolder.textViewPhotoUri.setText(obj.getPhotoUri());
        viewHolder.textViewDateTime.setText(obj.getTimeAndDuration());

        return row;
    }
}
