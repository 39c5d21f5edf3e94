/* Stand-in for the skeleton library, which no registry here serves. */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * While shown, the list holds placeholder rows made from the skeleton layout instead of its
 * adapter; hide() puts the adapter back. There is no shimmer, so color and angle are not drawn.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private static final int ROWS = 10;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> adapter;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> placeholder;

    private RecyclerViewSkeletonScreen(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int layoutRes) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.placeholder = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return ROWS;
            }
        };
    }

    @Override
    public void show() {
        recyclerView.setAdapter(placeholder);
    }

    @Override
    public void hide() {
        recyclerView.setAdapter(adapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private int layoutRes;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder color(int colorRes) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(recyclerView, adapter, layoutRes);
            screen.show();
            return screen;
        }
    }
}
