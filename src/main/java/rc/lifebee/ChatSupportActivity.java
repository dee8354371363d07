/*
 * Chat with the LifeBee support desk from the help screen. The user writes a message, and Send
 * hands it to the support desk's WhatsApp chat (the channel the LifeBee center screen also
 * offers) with the message already filled in; the messages sent from here are listed above the
 * box. An empty message is refused.
 */
package rc.lifebee;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class ChatSupportActivity extends BaseActivity implements View.OnClickListener {

    /** The support desk's chat number, as on the LifeBee center screen. */
    static final String SUPPORT_NUMBER = "+910000000000";

    protected EditText etMessage;
    protected Button btnSend;
    protected ListView listMessages;
    ArrayList<String> sentMessages = new ArrayList<>();
    ArrayAdapter<String> messagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_chat_support);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.chat_support);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etMessage = findViewById(R.id.etMessage);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        listMessages = findViewById(R.id.listMessages);
        messagesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sentMessages);
        listMessages.setAdapter(messagesAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSend) {
            String message = etMessage.getText().toString().trim();
            if (message.isEmpty()) {
                etMessage.setError(getString(R.string.enter_message));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="
                    + Uri.encode(SUPPORT_NUMBER) + "&text=" + Uri.encode(message)));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                toast(getString(R.string.no_chat_app));
                return;
            }
            sentMessages.add(message);
            messagesAdapter.notifyDataSetChanged();
            etMessage.setText("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {

    }
}
