/*
 * A test screen whose button toggles a looping frame animation on an image. Pressing it while it
 * reads "test" calls setAnim, which posts a runnable on the main thread that shows the next of
 * three drawables every 300 ms. Pressing it again removes that runnable and shows the disconnected
 * image. The handler and runnable fields are shared by the click listener, the animation and
 * onDestroy.
 */
package com.zalrarix.vpn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrarix.vpn.base.BaseActivity;

public class TestAct extends BaseActivity {
    Button btn_test;

    ImageView im_test;
    Handler handler;
    Runnable runnable;

    /**
     * Frames shown in order, wrapping back to the first after the third.
     */
    int[] image = new int[]{R.drawable.ic_connecting_one,
            R.drawable.ic_connecting_two, R.drawable.ic_connecting_three
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        btn_test = findViewById(R.id.btn_test);
        im_test = findViewById(R.id.im_test);


        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label holds the toggle state, so the text set in each branch
                // decides what the next click does.
                if (btn_test.getText().toString().equals("test")) {
                    setAnim();
                    btn_test.setText("run");
                } else {
                    btn_test.setText("test");

                    handler.removeCallbacks(runnable);
                    im_test.setImageResource(R.drawable.ic_disconnected);
                }
            }
        });

    }

    private void setAnim() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //UI Thread work here
                        handler = new Handler();

                        // The counter lives inside this runnable, so each start begins at frame 0;
                        // with three frames, i goes 0, 1, 2, then wraps to 0.
                        runnable = new Runnable() {
                            int i = 0;

                            @Override
                            public void run() {

                                im_test.setImageResource(image[i]);
                                i++;
                                if (i > image.length - 1) {
                                    i = 0;
                                }
                                // Reposting itself keeps the loop alive until removeCallbacks is
                                // called with this same runnable.
                                handler.postDelayed(this,300);
                            }
                        };
                        handler.postDelayed(runnable, 0);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // A running animation stops with the screen.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
}
