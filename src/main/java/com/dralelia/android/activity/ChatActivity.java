/*
 * Shows a one-to-one chat with the phone number passed in the launching Intent and keeps the
 * history in a local SQLite table named chat. initData opens the database, reads the user_id
 * preferences and registers for EventBus, and initViews masks the peer's number and binds the
 * stored history to the list. Sending publishes a JSON payload through MqttService, adds the
 * message to the list and stores it. A ChatMessageEvent makes the screen reload everything from
 * the table.
 */
package com.dralelia.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.adapter.ChatMessageAdapter;
import com.dralelia.model.entity.ChatMessage;
import com.dralelia.model.entity.ChatMessageEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener{
    private List<ChatMessage> messages;
    private ChatMessageAdapter chatAdapter;
    private ListView messageList;
    private Button sendButton;
    private   EditText inputEdit;
    private TextView phoneText;
    private String phone;
    private ImageView backButton;
    private ChatDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private SharedPreferences preferences;
    /**
     * Static flag that other components can read. It is true from initData/onResume until
     * onStop or onDestroy.
     */
    public static boolean isForeground=false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onAfterInit() {

    }

    @Override
    protected void initData() {
        isForeground=true;
        Intent intent=getIntent();
        phone=intent.getStringExtra("phone");
        dbHelper=new ChatDatabaseHelper(this);
        // This handle is also used for the inserts in saveMessage; onDestroy closes it through
        // dbHelper.
        database=dbHelper.getReadableDatabase();
       preferences=getSharedPreferences("user_id",MODE_PRIVATE);

        // Registered here and unregistered in onDestroy, so ChatMessageArrived still runs while
        // the activity is stopped, until it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        messageList= (ListView) findViewById(R.id.chat_list);
        sendButton= (Button) findViewById(R.id.chat_send);
        inputEdit= (EditText) findViewById(R.id.chat_input);
        phoneText= (TextView) findViewById(R.id.callee_phone);
        backButton= (ImageView) findViewById(R.id.back_btn);

        // Keeps the first three and last four characters, so 12345678901 shows as 123****8901. A
        // number shorter than 11 characters, or a missing extra, throws here.
        phoneText.setText(phone.subSequence(0,3)+"****"+phone.subSequence(7,11));

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The list must exist before loadMessages fills it, and the adapter wraps this same list
        // object.
        messages=new ArrayList<>();

        loadMessages();
        chatAdapter=new ChatMessageAdapter(this,messages);
        messageList.setVerticalScrollBarEnabled(false);
        messageList.setAdapter(chatAdapter);
        // Scrolls to the newest message, which is last because the query sorts by time ascending.
        messageList.setSelection(chatAdapter.getCount()-1);


    }
    /**
     * Each row is keyed by the user's own phone (us_phone) and the peer's phone, the two columns
     * loadMessages filters on.
     */
    private void saveMessage(final String type,final String time, final String content,String targetPhone){
        ContentValues values=new ContentValues();
        values.put("time",time);
        values.put("type",type);
        values.put("content",content);
        values.put("p_phone",preferences.getString("us_phone",""));
        values.put("d_phone",targetPhone);
        database.insert("chat",null,values);
    }
    private void loadMessages(){
        // With no own phone stored, nothing is read and the list keeps what it already holds.
        if(preferences.getString("us_phone","").equals("")) return;
        messages.clear();

        // time is compared as text. Rows saved by onClick use yyyy-MM-dd HH:mm, which sorts by
        // date but leaves messages in the same minute with no set order.
        Cursor cursor=database.rawQuery("select * from chat where " +
                "p_phone=?"+
                " and d_phone=?"+
                " order by time asc",new String[]{preferences.getString("us_phone",""),phone});
        for(int i=0;i<cursor.getCount();i++){
            if(cursor.moveToNext()){
                String time=cursor.getString(cursor.getColumnIndex("time"));
                String type=cursor.getString(cursor.getColumnIndex("type"));
                String content=cursor.getString(cursor.getColumnIndex("content"));
                messages.add(new ChatMessage(content,type,time));
            }
        }
        cursor.close();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ChatMessageArrived(ChatMessageEvent event){
        loadMessages();
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(chatAdapter.getCount()-1);
    }
    @Override
    protected void setListeners() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isForeground=false;
        dbHelper.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground=true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                // Empty input is rejected, but text of only spaces is still sent.
                if(inputEdit.getText().toString().equals("")){
                    Toast.makeText(this,"请输入聊天内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                // 聊天内容需转义后再拼入JSON
                MqttService.sendMessage("$96166.com/driver/"+phone,"{" +
                        "\"type\":\"200\"," +
                        "\"content\":" +
                        JSONObject.quote(inputEdit.getText().toString())+","+
                        "\"time\":"+
                        "\""+System.currentTimeMillis()+"\","+

                        "\"p_phone\":"+
                        "\""+preferences.getString("us_phone","")+"\""+
                        "}");
                // The MQTT payload carries the time as epoch milliseconds, while the list and the
                // table get the minute-level text formatted below.
                Date  date   =   new  Date(System.currentTimeMillis());
                System.out.println(System.currentTimeMillis()+"");
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");

                messages.add(new ChatMessage(inputEdit.getText().toString(),"send",simpleDateFormat.format(date)));
                chatAdapter.notifyDataSetChanged();
                messageList.setSelection(chatAdapter.getCount()-1);


                // Stored with the same formatted time as the list entry, so a later reload keeps
                // the message in the same place.
                saveMessage("send",simpleDateFormat.format(date),inputEdit.getText().toString(),phone);


                // Cleared last, because every step above reads the text from the box.
                inputEdit.setText("");
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
