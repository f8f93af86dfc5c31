/*
 * Lets the user draw a signature with a finger and returns it to the calling activity as PNG
 * bytes. onCreate places a SignatureView so it fills llSignature and wires the three buttons. Done
 * renders the view's current drawing through getPng, Clear empties the drawing and keeps the
 * screen open, and Cancel finishes with no data. SignatureView keeps every stroke in one Path: a
 * touch-down opens a new subpath, moves and the lift extend it, and each change triggers a full
 * repaint through onDraw.
 */
package sipl.shreeseva.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sipl.shreeseva.R;

import java.io.ByteArrayOutputStream;

/**
 * A screen to sign on. Done returns RESULT_OK with "status" = "done" and the drawing as PNG bytes
 * under "draw"; Cancel and Back return RESULT_CANCELED without it.
 */
public class SignatureGesture extends AppCompatActivity {

    LinearLayout llSignature;
    Button btnSignatureDone, btnSignatureClear, btnSignatureCancel;
    /**
     * Done reads its drawing when pressed, so everything drawn up to that moment is returned.
     */
    SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_gesture);
        llSignature = findViewById(R.id.llSignature);
        btnSignatureDone = findViewById(R.id.btnSignatureDone);
        btnSignatureClear = findViewById(R.id.btnSignatureClear);
        btnSignatureCancel = findViewById(R.id.btnSignatureCancel);

        signatureView = new SignatureView(this);
        // Filling the parent both ways makes the view's laid-out width and height the pixel size
        // of the PNG that getPng produces.
        llSignature.addView(signatureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        btnSignatureDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("status", "done");
                // If nothing has been drawn, the PNG is a plain white image of the view's size.
                intent.putExtra("draw", signatureView.getPng());
                // setResult must run before finish, or the caller does not receive RESULT_OK and
                // the extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnSignatureClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureView.clear();
            }
        });

        btnSignatureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Draws the finger's strokes as one path.
     */
    class SignatureView extends View {
        Paint paint = new Paint();
        /**
         * Holds all strokes since the last clear; strokes stay separate because each ACTION_DOWN
         * calls moveTo, which starts a new subpath instead of joining it to the last point with a
         * line.
         */
        Path path = new Path();

        public SignatureView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(5f);
            // draw() paints this background too, so the PNG gets an opaque white ground rather
            // than transparent pixels.
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any other action, such as ACTION_CANCEL or a second finger going down, reaches
            // default and returns false without changing the path.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Example: down at (10,20) and a move to (15,25) add a segment from (10,20) to
                    // (15,25), in view coordinates.
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN makes Android deliver the rest of the gesture (moves
            // and the lift) to this view.
            return true;
        }

        void clear() {
            // reset drops every subpath; the repaint then shows only the white background.
            path.reset();
            invalidate();
        }

        byte[] getPng() {
            // The view must already be laid out, because Bitmap.createBitmap throws
            // IllegalArgumentException when the width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // Draws into the bitmap instead of the screen: the background first, then onDraw's
            // path.
            draw(new Canvas(bitmap));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }
    }
}
