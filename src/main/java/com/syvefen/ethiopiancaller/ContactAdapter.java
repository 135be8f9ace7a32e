/*
 * ArrayAdapter that renders ContactClass entries as contact_row rows with a photo, name and
 * number, and keeps the entries in its own list, which getCount and getItem read. getView reuses
 * recycled rows through an ImgHolder tag. Each row's go icon passes the row's current name, number
 * and contact ID to MainActivity.openIntent.
 */
package com.syvefen.ethiopiancaller;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter{
    /**
     * Only add(ContactClass) writes here, alongside the base adapter, and nothing in this class
     * removes entries.
     */
    private List list = new ArrayList();

    static class ImgHolder {
        ImageView   imageViewContactPhoto,imageViewGo;
        TextView textViewName,textViewPhoneNumber,textViewContactID,textViewPhotoUri;
    }
    public ContactAdapter(Context context, int resource) {
        super(context, resource);
    }
    public void add(ContactClass object) {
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
            row = inflater.inflate(R.layout.contact_row, parent, false);
            viewHolder = new ImgHolder();

            viewHolder.imageViewContactPhoto = (ImageView) row.findViewById(R.id.imageViewContactPhoto);

            viewHolder.imageViewGo=(ImageView)row.findViewById(R.id.imageViewGo);

            // Attached once per inflated row; it reads the holder's text views at click time, so a
            // recycled row reports the contact it currently shows.
            viewHolder.imageViewGo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                   MainActivity mainActivity=MainActivity.instance();
                    mainActivity.openIntent(viewHolder.textViewName.getText().toString(),viewHolder.textViewPhoneNumber.getText().toString(),viewHolder.textViewContactID.getText().toString());
                }
            });
            viewHolder.textViewName = (TextView) row.findViewById(R.id.textViewName);
            viewHolder.textViewPhoneNumber= (TextView) row.findViewById(R.id.textViewPhoneNumber);
            viewHolder.textViewContactID= (TextView) row.findViewById(R.id.textViewContactID);
            viewHolder.textViewPhotoUri= (TextView) row.findViewById(R.id.textViewPhotoUri);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ImgHolder) row.getTag();
        }
        ContactClass obj = (ContactClass) this.getItem(position);
        try{
        String image_uri=obj.getPhotoUri();
        // A null photo URI falls back to contact_photo; an exception while loading the photo is
        // ignored.
        if (image_uri != null) {
            viewHolder.imageViewContactPhoto.setImageURI(Uri.parse(image_uri));
            viewHolder.imageViewContactPhoto.setBackgroundResource(android.R.color.transparent);
        } else {
            viewHolder.imageViewContactPhoto.setImageResource(R.drawable.contact_photo);
        }

        }catch (Exception ex){

        }
        String cName = obj.getDisplayName();
        String cPhone = obj.getPhoneNumber();

        // Name and number pass through Html.fromHtml, so any HTML markup in them renders as styled
        // text and entities such as &amp; are decoded.
        viewHolder.textViewName.setText(Html.fromHtml(cName));
        viewHolder.textViewPhoneNumber.setText(Html.fromHtml(cPhone));
        // The contact ID text is what the go-icon handler reads back for openIntent.
        viewHolder.textViewContactID.setText(obj.getContactID());
        viewHolder.textViewPhotoUri.setText(obj.getPhotoUri());


        return row;
    }
}
