/*
 * Shows and edits the signed-in user's profile: name, mobile number, password, email, address and
 * picture. On creation it fills the fields from StorageClass preferences. It then either refreshes
 * them from the server with a Volley POST when a network is active, or falls back to the cached
 * values and cached picture URL. The picture button opens PicimageDialogRegistration, which calls
 * back fromCamera or fromGallary, and the chosen file path is kept in selectimagepath. Saving
 * posts the edited text fields and caches the profile the server sends back. It then starts a
 * multipart upload of the picture in a background task if one was chosen, and finishes the
 * activity.
 */
package com.cylavia.fi.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylavia.fi.Activity.AndroidMultiPartEntity;
import com.cylavia.fi.AppController;
import com.cylavia.fi.ConstantClass.StorageClass;
import com.cylavia.fi.R;
import com.cylavia.fi.UrlConstant;
import com.cylavia.fi.imagepicker.PickerBuilder;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailTabFragment extends Fragment {
    TextView  mobileno;
    EditText name,email,password,address;
    ProgressBar progressBar_detailtab;
    ImageView editprofilebtn, showpass;
    Button saveChangesBtn;
    CircleImageView userimg;
    ScrollView scrollViewnew;
    /**
     * The view* strings hold values read from the server or preferences. selectimagepath stays
     * null until a picture is picked, and that null check is what decides whether a successful
     * save also uploads an image.
     */
    String viewname,viewaddress,usermobile,usertype,useremail,useraddress,userpic,username,userpassword,viewemail,viewtype,viewpassword,viewpic,selectimagepath,updatename,updateemail,updatepassword,updatepic,path,updateaddress,upperUserName;
    StorageClass storage;

    public static final int CONN_VIEWUSERPROFILE = 100;
    private static final int CONN_USERVIEWPROFILE = 200;
    private static final int CONN_USERUPDATEPROFILE = 300;
    /**
     * Set to the multipart entity's length just before sending. The progress listener divides
     * transferred bytes by it to get a percentage, e.g. 5,000 of 20,000 bytes gives 25.
     */
    long totalSize = 0;
    /**
     * 1 while the password is masked, 0 while it is shown; the eye button flips it on each tap.
     */
    private int passwordNotVisible = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.profile_detail_tab, null);

        // Keeps the soft keyboard hidden when the screen opens, even though the first views are
        // editable fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        name=(EditText)rootView.findViewById(R.id.et_name);
        scrollViewnew=(ScrollView)rootView.findViewById(R.id.scroll_main_new);
        email=(EditText)rootView.findViewById(R.id.et_email);
        mobileno=(TextView)rootView.findViewById(R.id.tv_mobile);
        address=(EditText)rootView.findViewById(R.id.et_address);
        password=(EditText)rootView.findViewById(R.id.et_password);
        saveChangesBtn=(Button)rootView.findViewById(R.id.savechng_btn);
        userimg=(CircleImageView)rootView.findViewById(R.id.userpic_id);
        editprofilebtn=(ImageView)rootView.findViewById(R.id.img_editprofilepic);
        showpass=(ImageView)rootView.findViewById(R.id.id_showpass);
        progressBar_detailtab=(ProgressBar)rootView.findViewById(R.id.pb_detailtab);

        final Typeface type_btn = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        saveChangesBtn.setTypeface(type_btn);

        final Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Light.otf");
        name.setTypeface(type);
        email.setTypeface(type);
        mobileno.setTypeface(type);
        address.setTypeface(type);
        password.setTypeface(type);

        // Cached name, mobile and password are shown at once so the form is not blank while the
        // network request runs; a successful server response overwrites them.
        storage=new StorageClass(getContext());
        progressBar_detailtab.setVisibility(View.GONE);
        viewpassword=storage.getFrompreference("userpass", "");
        viewname=storage.getFrompreference("username", "");
        usermobile=storage.getFrompreference("mobilenumber","");

        // Capitalises only the first character, e.g. "sam" becomes "Sam"; the rest is left as
        // stored.
        upperUserName =viewname.substring(0, 1).toUpperCase() + viewname.substring(1);
        name.setText(upperUserName);
        mobileno.setText(usermobile);
        password.setText(viewpassword);

        // Only checks that the system reports an active network, not that the server is reachable.
        // A failed request is left to the Volley error listener, which just hides the progress
        // bar.
        if(isNetworkConnected())
        {
            userViewProfile();

        }
        else{
            // Offline, every field comes from the preferences that the last successful view or
            // update response saved, including email, address and picture URL.
            viewname=storage.getFrompreference("username", "");
            viewpassword=storage.getFrompreference("userpass", "");
            viewemail=storage.getFrompreference("email","");
            usermobile=storage.getFrompreference("mobilenumber","");
            viewaddress=storage.getFrompreference("address","");
            viewpic=storage.getFrompreference("userpic","");

            // An empty cached address is replaced by a prompt string written into the field
            // itself, not set as a hint.
            if(viewaddress=="" || viewaddress.compareTo("") == 0 || viewaddress == null)
            {
                address.setText("plz enter address here");
            }
            else{
                address.setText(viewaddress);
            }

            upperUserName=viewname.substring(0,1).toUpperCase() + viewname.substring(1);
            name.setText(upperUserName);
            mobileno.setText(usermobile);
            password.setText(viewpassword);
            email.setText(viewemail);

            // Picasso loads the cached picture URL asynchronously and shows the default image
            // until it arrives; both callbacks are empty, so nothing else happens on success or
            // failure.
            Picasso.with(getActivity()).load(viewpic).placeholder(R.drawable.ic_default_image).into(userimg, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {

                }
            });
        }

        showpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD shows the characters. The masked state
                // restores TYPE_CLASS_TEXT combined with the password variation.
                if (passwordNotVisible == 1) {
                    password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordNotVisible = 0;
                    showpass.setImageResource(R.drawable.eye_show);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordNotVisible = 1;
                    showpass.setImageResource(R.drawable.ic_eye_off);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                password.setSelection(password.length());
            }
        });

        editprofilebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                chooserPicDialog();
            }
        });

        saveChangesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                userUpdateProfile();
            }
        });
        return rootView;
    }

    /**
     * True whenever ConnectivityManager reports an active network; it does not check isConnected()
     * or whether the server answers.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private void chooserPicDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        PicimageDialogRegistration dialogFragment = new PicimageDialogRegistration();
        // Hands this fragment to the dialog before show() so its camera and gallery buttons can
        // call fromCamera or fromGallary.
        dialogFragment.obj_detailtabfragment = this;
        dialogFragment.show(fm, "Sample Fragment");
    }

    public void fromCamera() {

        // 1 selects the camera as the image source
        new PickerBuilder(getActivity(), 1)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        // Shows the picked image at once and records its file path; the file
                        // itself is only sent later, after a profile save succeeds.
                        userimg.setImageURI(imageUri);
                        path = getRealPathFromURI(imageUri);
                        selectimagepath=path;
                    }
                }).start();

    }

    public void fromGallary() {

        // 0 selects the gallery as the image source
        new PickerBuilder(getActivity(), 0)
                .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                    @Override
                    public void onImageReceived(Uri imageUri) {
                        // Same handling as the camera path: preview now, upload only after a
                        // successful save.
                        userimg.setImageURI(imageUri);
                        path = getRealPathFromURI(imageUri);
                        selectimagepath=path;
                    }
                }).start();
    }

    /**
     * Resolves a content URI to a filesystem path through the MediaStore DATA column, reading only
     * the first row. When the resolver returns no cursor, the URI's own path is used instead.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null)
        {
            result = contentURI.getPath();
        }
        else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Posts the stored mobile number as the single key "mobile" to USERVIEW_PROFILE. The try block
     * is there because JSONObject.put declares JSONException.
     */
    private void userViewProfile()
    {
        progressBar_detailtab.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();

        try {
            usermobile  = storage.getFrompreference("mobilenumber","");
            parameters.put("mobile", usermobile);

        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.USERVIEW_PROFILE, parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");

                            // Only a resp_code of "200" updates anything. The returned name,
                            // password, address, picture and email are first cached in preferences
                            // and then shown, and type is kept only in viewtype.
                            if (rescode.compareTo("200")==0)
                            {
                                viewname = response.getString("name");
                                viewpic = response.getString("image");
                                viewtype = response.getString("type");
                                viewpassword =response.getString("password");
                                viewaddress =response.getString("address");
                                viewemail=response.getString("email");
                                storage.saveInpreference("username", viewname);
                                storage.saveInpreference("userpass", viewpassword);
                                storage.saveInpreference("address", viewaddress);
                                storage.saveInpreference("userpic", viewpic);
                                storage.saveInpreference("email",viewemail);
                                upperUserName=viewname.substring(0,1).toUpperCase() + viewname.substring(1);
                                name.setText(upperUserName);
                                mobileno.setText(usermobile);
                                password.setText(viewpassword);
                                email.setText(viewemail);
                                // Same empty-address prompt as the offline branch.
                                if(viewaddress.equals(""))
                                {
                                    address.setText("plz enter address here");
                                }
                                else{
                                    address.setText(viewaddress);
                                }

                                Picasso.with(getActivity()).load(viewpic).placeholder(R.drawable.ic_default_image).into(userimg, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });

                            }
                                // Runs after both a "200" and any other code. A missing key throws
                                // JSONException instead, and the catch hides the bar.
                                progressBar_detailtab.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            progressBar_detailtab.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Volley Error Deail tab: ", error.getMessage());
                progressBar_detailtab.setVisibility(View.GONE);
            }
        });

        // Volley delivers both listeners on the main thread, so they can update the views
        // directly.
        AppController.getInstance().addToRequestQueue(req);
    }

    public void snackBarConnectionError() {
        try {
            // Does nothing when the scroll view has not been inflated. Any exception while
            // building or styling the snackbar is ignored.
            if(scrollViewnew!=null) {
                try {
                    Snackbar snackbar = Snackbar.make(scrollViewnew, R.string.ops_somthng_went_wrong, Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
                    // The snackbar's own message view is found through the support design library
                    // id so its text can be recoloured.
                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
                    snackbar.show();
                } catch (Exception e) {
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


    /**
     * Sends the current contents of the fields, not the cached values, keyed by the stored mobile
     * number. The picture is not part of this request and is sent separately after a successful
     * response.
     */
    private void userUpdateProfile()
    {
        progressBar_detailtab.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();

        try {
            usermobile = storage.getFrompreference("mobilenumber","");
            parameters.put("mobile", usermobile);
            parameters.put("name", name.getText().toString());
            parameters.put("password", password.getText().toString());
            parameters.put("email", email.getText().toString());
            parameters.put("address", address.getText().toString());

        } catch (JSONException e) {
        }

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, UrlConstant.URL_UPDATEPROFILE, parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String rescode = response.getString("resp_code");
                            String respmsg = response.getString("resp_msg");

                            // On "200" the profile the server sends back is cached, the picture
                            // upload starts if one was picked, and the activity is closed. The
                            // AsyncTask is not tied to the activity, so the upload carries on
                            // after finish.
                            if (rescode.compareTo("200")==0)
                            {
                                viewname = response.getString("name");
                                viewpic = response.getString("image");
                                viewtype = response.getString("type");
                                viewemail = response.getString("email");
                                viewpassword =response.getString("password");
                                viewaddress=response.getString("address");
                                storage.saveInpreference("username", viewname);
                                storage.saveInpreference("userpass", viewpassword);
                                storage.saveInpreference("address",viewaddress);
                                storage.saveInpreference("userpic", viewpic);
                                storage.saveInpreference("email", viewemail);

                                if(selectimagepath!=null) {
                                    new UploadFileToServer(selectimagepath).execute();
                                }

                                // getActivity() is null once the fragment has been detached while
                                // the request ran. In that case no toast is shown and the activity
                                // is not finished here.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), respmsg, Toast.LENGTH_LONG).show();
                                    progressBar_detailtab.setVisibility(View.GONE);
                                    getActivity().finish();
                                }
                            }
                            else
                            {
                                // For any other code the server's message is shown and the screen
                                // stays open, so the user can edit and save again.
                                progressBar_detailtab.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), respmsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            progressBar_detailtab.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar_detailtab.setVisibility(View.GONE);
                VolleyLog.e("Error: ", error.getMessage());
                // A network or server error hides the progress bar and shows the generic error
                // snackbar.
                snackBarConnectionError();
            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Uploads the chosen picture on a background thread with Apache HttpClient as multipart form
     * data with the parts "image" and "mobile". It returns the response body or an error text, and
     * onPostExecute handles that result on the main thread.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        String profilepath;

        public UploadFileToServer(String path) {
            this.profilepath=path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Progress values published by the entity listener arrive here but are not shown.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;
            // Re-reads the mobile number on the worker thread and writes it into the fragment's
            // shared field.
            usermobile = storage.getFrompreference("mobilenumber","");
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UrlConstant.FILE_UPLOAD_URL);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Integer percentage of bytes sent against totalSize.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                File sourceFile = null;
                if(profilepath.length()==0)
                {
                    sourceFile = new File("");
                }
                else {
                    sourceFile = new File(profilepath);
                }
                // Adding file data to http body
                entity.addPart("image", new FileBody(sourceFile));
                entity.addPart("mobile", new StringBody(usermobile));
                // Measured after both parts are added, so the progress listener divides by the
                // full body size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // Only HTTP 200 returns the server body. Other statuses and I/O failures return a
                // readable error text instead, which the JSON parse in onPostExecute rejects.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                }
            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                // releases the connection, read or not
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Success requires the key response_code to equal "200". Any other code shows the
                // generic error toast, but only while the fragment is still attached.
                if (jsonObject.getString("response_code").equals("200")) {
                    jsonObject.getString("image_path");
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.ops_somthng_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // a failed upload answers plain text, not JSON
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.ops_somthng_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // The stack trace is still printed after the toast so the failed result can be
                // traced in the log.
                e.printStackTrace();
            }
        }
    }
}
