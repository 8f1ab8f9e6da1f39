/*
 * Edits the emergency contact list. onCreate loads the list through BaseActivity.readContactList,
 * and each add or tap-to-delete changes the list in memory. saveContacts then rewrites the whole
 * file and refreshes the list view. The contacts list and the adapter's rows stay in the same
 * order, so a row's position is also its index in the list.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.EmergencyContact;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The emergency contacts the help screen sends its SMS to, kept as a serialized list in the
 * private file "contactlist" (read back by BaseActivity.readContactList).
 */
public class EmergencyContactActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText nameEdit, phoneEdit;
    private ArrayList<EmergencyContact> contacts;
    private ArrayAdapter<String> adapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        nameEdit = (EditText) findViewById(R.id.contact_name);
        phoneEdit = (EditText) findViewById(R.id.contact_phone);
        Object stored = BaseActivity.readContactList();
        // A stored value that is not a List, null included, gives an empty list; copying it into a
        // new ArrayList lets add and remove work whatever list type was read.
        contacts = stored instanceof List ? new ArrayList<EmergencyContact>((List<EmergencyContact>) stored) : new ArrayList<EmergencyContact>();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.contact_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.contact_back).setOnClickListener(this);
        findViewById(R.id.contact_add).setOnClickListener(this);
        showContacts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact_add) {
            String name = nameEdit.getText().toString().trim(), phone = phoneEdit.getText().toString().trim();
            // Requires an optional leading + followed by at least five digits and nothing else:
            // "+8613800" passes, while "12-34" or a number with spaces fails.
            if (!phone.matches("\\+?\\d{5,}")) {
                ToastUtil.show(this, getString(R.string.error_phone));
                return;
            }
            // An empty name falls back to the phone number, so every row has a label.
            contacts.add(new EmergencyContact(name.equals("") ? phone : name, phone));
            nameEdit.setText("");
            phoneEdit.setText("");
            saveContacts();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap deletes the contact at once, with no confirmation; the position matches the index
        // because showContacts adds rows in list order.
        contacts.remove(position);
        saveContacts();
    }

    private void saveContacts() {
        try {
            // The whole list is written each time, replacing the earlier file content.
            ObjectOutputStream out = new ObjectOutputStream(openFileOutput("contactlist", Context.MODE_PRIVATE));
            out.writeObject(contacts);
            out.close();
        } catch (Exception e) {
            ToastUtil.show(this, getString(R.string.operation_failed));
        }
        showContacts();
    }

    private void showContacts() {
        adapter.clear();
        for (EmergencyContact contact : contacts) {
            adapter.add(contact.getName() + "  " + contact.getPhoneNum());
        }
    }
}
