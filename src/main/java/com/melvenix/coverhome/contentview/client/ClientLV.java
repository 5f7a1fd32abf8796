/*
 * Shows one client passed in the "client" intent extra and lists its follow-up records. It lets
 * the user add a record, call or text the client, or open a report screen for them. Follow-ups
 * live as one comma-separated string in c.followup: onCreate splits it into record_list for
 * MyAdapter, and adding a record appends to that string and POSTs the whole string back with the
 * client id. Two dialogs share the builder field, and each is created anew on its button click,
 * while MyAdpter feeds the fixed two-option list in the contact dialog.
 */
package com.melvenix.coverhome.contentview.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvenix.coverhome.R;
import com.melvenix.coverhome.domain.Client;
import com.melvenix.coverhome.view.UnMoveListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClientLV extends Activity {
    /**
     * One entry per follow-up record, in stored order; MyAdapter renders it, and new records are
     * appended at the end.
     */
    ArrayList<String> record_list = new ArrayList<>();

    private TextView nametv;
    private TextView phonetv;
    private TextView sourcetv;
    private TextView pricetv;
    private TextView typetv;
    private TextView areatv;
    private TextView addresstv;
    private TextView requirementstv;
    private RelativeLayout returntv;
    /**
     * Set once from the intent extra; its followup field is changed in place when a record is
     * added, so the next addition builds on everything already posted.
     */
    private Client c;
    private MyAdapter lv_adapter = new MyAdapter();
    UnMoveListView client_recordlv;
    private Button clientlv_phonenumber;
    private Button clientlv_reporte;
    private Button clientlv_follow;

    /**
     * Shared by the follow-up and contact dialogs; each button click replaces it with a new
     * Dialog, and the inner dismiss calls act on whichever one was built last.
     */
    Dialog builder;
    EditText dialoget;
    String url = "http://app.example:8080/newHouse/servlet/UpdateByIdServlet";
    String[] followups;
    private ArrayList<Client> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientlv);
        nametv = (TextView) findViewById(R.id.clientlv_name);
        phonetv = (TextView) findViewById(R.id.clientlv_phone);
        sourcetv = (TextView) findViewById(R.id.clientlv_source);
        pricetv = (TextView) findViewById(R.id.clientlv_price);
        typetv = (TextView) findViewById(R.id.clientlv_type);
        areatv = (TextView) findViewById(R.id.clientlv_area);
        addresstv = (TextView) findViewById(R.id.clientlv_address);
        requirementstv = (TextView) findViewById(R.id.clientlv_requirements);
        returntv = (RelativeLayout) findViewById(R.id.clientlv_return);
        client_recordlv = (UnMoveListView) findViewById(R.id.clienttv1);
        clientlv_phonenumber = (Button) findViewById(R.id.clientlv_phonenumber);
        clientlv_reporte = (Button) findViewById(R.id.clientlv_reporte);
        clientlv_follow = (Button) findViewById(R.id.clientlv_follow);

        // The extra has to be present and its string fields non-null, since they are dereferenced
        // directly below.
        c = (Client) getIntent().getSerializableExtra("client");
        nametv.setText(c.name);
        phonetv.setText(c.phonenumber);
        // Empty optional fields show a fixed placeholder label instead of a blank.
        sourcetv.setText(c.source.equals("") ? "不限" : c.source);
        addresstv.setText(c.address.equals("") ? "不限" : c.address);
        pricetv.setText(c.price.equals("") ? "不限" : c.price);
        typetv.setText(c.type.equals("") ? "不限" : c.type);
        areatv.setText(c.area.equals("") ? "不限" : c.area);
        requirementstv.setText(c.requirements);

        // Records are separated by commas, which is why the follow-up dialog refuses input
        // containing a comma.
        followups = c.followup.split(",");
        for (int i = 0; i < followups.length; i++) {
            if (!followups[i].equals("")) {// 没有跟进记录时不显示空行
                record_list.add(followups[i]);
            }
        }
        client_recordlv.setAdapter(lv_adapter);

        clientlv_reporte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report screen gets only the name and phone number, under the keys nametv and
                // phonetv.
                Intent intent = new Intent(ClientLV.this, Report.class);
                intent.putExtra("nametv", c.name);
                intent.putExtra("phonetv", c.phonenumber);
                startActivity(intent);
            }
        });
        clientlv_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder = new Dialog(ClientLV.this, R.style.MyDialog2);
                View view = View.inflate(ClientLV.this, R.layout.follow_dialog,
                        null);
                dialoget = (EditText) view.findViewById(R.id.dialoget);
                TextView consider = (TextView) view.findViewById(R.id.textView3);
                TextView hangup = (TextView) view.findViewById(R.id.textView2);
                Button follow_button = (Button) view.findViewById(R.id.follow_button);
                builder.setContentView(view);
                WindowManager m = builder.getWindow().getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = builder.getWindow()
                        .getAttributes();

                // Both sizes come from the display width: on a 1080-pixel-wide screen the dialog
                // is 648 tall and 864 wide.
                p.height = (int) (d.getWidth() * 0.6);
                p.width = (int) (d.getWidth() * 0.8);

                builder.getWindow().setAttributes(p);
                // The two shortcut labels only prefill the input with a fixed phrase; the record
                // is still saved through the follow button.
                consider.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialoget.setText("暂不考虑");
                    }
                });
                hangup.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialoget.setText("直接挂断");
                    }
                });
                follow_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(dialoget.getText().toString())) {
                            Toast.makeText(ClientLV.this, "请输入跟进信息", Toast.LENGTH_SHORT).show();
                        } else if (dialoget.getText().toString().contains(",") || dialoget.getText().toString().contains("\n")) {
                            Toast.makeText(ClientLV.this, "不能输入英文逗号和换行！！！", Toast.LENGTH_SHORT).show();
                        } else {
                            // The comma is added only when earlier records exist, so the string
                            // never starts with a separator; for example "x" plus the input "y"
                            // becomes "x,y " followed by the time stamp.
                            c.followup += (c.followup.equals("") ? "" : ",") + dialoget.getText() + " " + getTime();
                            // The whole accumulated string is posted, not just the new record.
                            getDataFromServer(c.followup);

                            // The list is updated locally without waiting for the server reply,
                            // then scrolled to the new last row.
                            record_list.add(dialoget.getText().toString() + " " + getTime());
                            lv_adapter.notifyDataSetChanged();
                            client_recordlv.setSelection(lv_adapter.getCount() - 1);
                            builder.dismiss();
                        }
                    }
                });
                builder.show();

            }
        });
        clientlv_phonenumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder = new Dialog(ClientLV.this, R.style.MyDialog2);
                View view = View.inflate(ClientLV.this, R.layout.list_dialog, null);
                ListView lv_m = (ListView) view.findViewById(R.id.listView1);
                TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
                // Position 0 is the call option and position 1 the text option, matching the
                // switch below.
                lv_m.setAdapter(new MyAdpter(new String[]{"拨打电话", "发送短信"}));
                lv_m.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                Intent intent_call = new Intent();
                                // ACTION_DIAL opens the dialer with the number filled in; it does
                                // not place the call itself.
                                intent_call.setAction(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + c.phonenumber);
                                intent_call.setData(data);
                                startActivity(intent_call);
                                break;
                            case 1:
                                Intent intent_msg = new Intent();
                                intent_msg.setAction(Intent.ACTION_VIEW);
                                // Opens the SMS compose screen with the client's number as
                                // recipient and an empty body.
                                intent_msg.setType("vnd.android-dir/mms-sms");
                                intent_msg.putExtra("sms_body", "");
                                intent_msg.putExtra("address", c.phonenumber);
                                startActivity(intent_msg);
                                break;

                            default:
                                break;
                        }
                    }

                });
                builder.setContentView(view);
                WindowManager m = builder.getWindow().getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = builder.getWindow()
                        .getAttributes();
                // Only the width is fixed here, at 80% of the display width; the dialog sits at
                // the bottom, raised 40 pixels by p.y.
                p.width = (int) (d.getWidth() * 0.8);
                builder.getWindow().setGravity(Gravity.BOTTOM);
                p.y = 40;
                builder.getWindow().setAttributes(p);
                tv_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();

            }
        });
        returntv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Formats the current local time to minute precision with the pattern below; the stamp is
     * appended after a space to each new record.
     */
    public String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date());
    }

    /**
     * Renders record_list into the records list, inflating a new row on every getView call rather
     * than reusing convertView.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return record_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ClientLV.this, R.layout.item2, null);
            TextView item_tv2 = (TextView) view.findViewById(R.id.item_tv2);
            item_tv2.setText(record_list.get(position));

            return view;
        }

    }

    /**
     * Adapter over a fixed string array for the contact dialog; each position maps straight to the
     * array index.
     */
    class MyAdpter extends BaseAdapter {
        String[] arr;

        public MyAdpter(String[] arr) {
            this.arr = arr;
        }

        @Override
        public int getCount() {
            return arr.length;
        }

        @Override
        public Object getItem(int position) {
            return arr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ClientLV.this, R.layout.dialog_list_item, null);
            TextView tv_number = (TextView) view.findViewById(R.id.textView1);

            tv_number.setText(arr[position]);
            return view;
        }
    }

    /**
     * Posts the client id and the complete follow-up string. A successful reply is ignored, and a
     * failure shows the library's message in a toast; in either case the local list was already
     * updated before the request.
     */
    protected void getDataFromServer(String followup) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", c.id + "");
        params.addBodyParameter("followup", followup);
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(ClientLV.this, msg, Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        });
    }
}
