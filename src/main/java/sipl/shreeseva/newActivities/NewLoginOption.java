/*
 * Offers employee and client buttons that both open NewMainActivity with the same plain intent, so
 * nothing tells the next screen which button was pressed.
 */
package sipl.shreeseva.newActivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sipl.shreeseva.R;

public class NewLoginOption extends AppCompatActivity {
    Button btnEmpolye, btnClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_option);
        btnEmpolye = findViewById(R.id.btnEmppolyee);
        btnClient = findViewById(R.id.btnClient);
        btnClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so pressing back in NewMainActivity returns to
                // this choice.
                startActivity(new Intent(NewLoginOption.this, NewMainActivity.class));
            }
        });
        btnEmpolye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewLoginOption.this, NewMainActivity.class));
            }
        });
    }
}
