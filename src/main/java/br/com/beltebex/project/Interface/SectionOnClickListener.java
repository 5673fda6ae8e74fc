/*
 * Receives taps from ExpositorAdapter: the row, its position within the section, and the
 * exhibitor.
 */
package br.com.beltebex.project.Interface;

import android.view.View;

public interface SectionOnClickListener {
    void onAdapterOnClickListener(View v, int position, Object obj);
}
