package com.jaltaren.loseweight.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PracticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);

        final EditText first = (EditText) findViewById(R.id.first);
        final EditText second = (EditText) findViewById(R.id.second);
        final EditText third = (EditText) findViewById(R.id.third);
        final EditText fourth = (EditText) findViewById(R.id.fourth);
        final TextView result = (TextView) findViewById(R.id.result);
        TextView button = (TextView) findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parseInt throws NumberFormatException on an empty or non-numeric field, so all
                // four inputs must hold integers when the button is pressed.
                int[] count = new int[] {
                        Integer.parseInt(first.getText().toString()),
                        Integer.parseInt(second.getText().toString()),
                        Integer.parseInt(third.getText().toString()),
                        Integer.parseInt(fourth.getText().toString())
                };
                List<Integer> seqList = buildSequence(count);
                if (seqList != null) {
                    result.setText(seqList.toString());
                } else {
                    result.setText("null");
                }
            }
        });
    }

    // Interleaves count[i] copies of each value i (3, 2, 1, then 0); null unless exactly four counts are given
    private List<Integer> buildSequence(int[] count) {
        // A non-null result is only returned for a four-element array.
        if (count.length != 4) return null;
        List<Integer> seqList = new ArrayList<>();
        // The 3s are laid down first and form the skeleton that the lower values are inserted
        // into.
        for (int i = 0; i < count[3]; i ++) {
            seqList.add(3);
        }
        boolean twosOverflowed = false;
        int seqLen;
        for (int i = 0; i < count[2]; i ++) {
            // A 2 goes into each gap between 3s, at index 2i+1, while gaps remain. Later 2s are
            // inserted before the last element (or first into an empty list), and twosOverflowed
            // records that this happened.
            if (i < count[3] - 1) {
                seqList.add(i * 2 + 1, 2);
            } else {
                seqList.add(Math.max(seqList.size() - 1, 0), 2);
                twosOverflowed = true;
            }
        }
        seqLen = seqList.size();
        // This branch is taken when there are at least as many 1s as gaps in the current list.
        // Otherwise, the 1s and 0s are placed together in the else branch.
        if (count[1] >= seqLen - 1) {
            for (int i = 0; i < count[1]; i ++) {
                if (i < seqLen - 1) {
                    // Filling proceeds from the end of the list, each step two positions further
                    // left. Extra 1s go in at index 1, or at the end of a shorter list.
                    seqList.add(seqList.size() - (i * 2 + 1), 1);
                } else {
                    seqList.add(Math.min(1, seqList.size()), 1);
                }
            }

            seqLen = seqList.size();
            // A single 0 is placed at index 2 (or at the end of a shorter list) instead of going
            // through the loop.
            if (count[0] == 1) {
                seqList.add(Math.min(2, seqList.size()), 0);
            } else {
                for (int i = 0; i < count[0]; i ++) {
                    if (i < seqLen - 1) {
                        // Each 0 is placed into a gap at 2i+1 while gaps remain. The next 0 goes
                        // at the front, and any further 0s are appended.
                        seqList.add(i * 2 + 1, 0);
                    } else if (i == seqLen - 1) {
                        seqList.add(0, 0);
                    } else {
                        seqList.add(0);
                    }
                }
            }
        } else {
            // When the 2s overflowed the gaps, the list has one fewer usable gap, so the offsets
            // use seqLen - 2 instead of seqLen - 1.
            if (twosOverflowed) {
                for (int i = 0; i < count[1] + count[0]; i ++) {
                    if (i < seqLen - 2) {
                        // The first count[1] insertions are 1s and the rest are 0s, filling gaps
                        // from the end of the list.
                        seqList.add(seqList.size() - (i + 1) * 2, i < count[1] ? 1 : 0);
                    } else if (i - (seqLen - 2) < count[1] * 2 + 1) {
                        seqList.add(seqList.size() - ((i - (seqLen - 2)) * 2 + 1), 0);
                    } else if (i - (seqLen - 2) == count[1] * 2 + 1) {
                        seqList.add(0, 0);
                    } else {
                        seqList.add(0);
                    }
                }
            } else {
                for (int i = 0; i < count[1] + count[0]; i ++) {
                    if (i < seqLen - 1) {
                        seqList.add(seqList.size() - (i * 2 + 1), i < count[1] ? 1 : 0);
                    } else if (i - (seqLen - 1) < count[1] * 2) {
                        seqList.add(seqList.size() - ((i - (seqLen - 1)) * 2 + 1), 0);
                    } else if (i - (seqLen - 1) == count[1] * 2) {
                        seqList.add(0, 0);
                    } else {
                        seqList.add(0);
                    }
                }
            }
        }
        return seqList;
    }
}
