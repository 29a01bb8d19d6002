// Stand-in for DecoView's DecoEvent (the library is not served; see README).
package com.hookedonplay.decoviewlib.events;

public final class DecoEvent {

    public enum EventType {
        EVENT_MOVE,
        EVENT_COLOR_CHANGE
    }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    private final Builder builder;

    private DecoEvent(Builder builder) {
        this.builder = builder;
    }

    public EventType getEventType() {
        return builder.type;
    }

    public float getEndPosition() {
        return builder.endPosition;
    }

    public int getColor() {
        return builder.color;
    }

    public int getIndex() {
        return builder.index;
    }

    public long getDelay() {
        return builder.delay;
    }

    public long getDuration() {
        return builder.duration;
    }

    public ExecuteEventListener getListener() {
        return builder.listener;
    }

    public static final class Builder {

        private final EventType type;
        private float endPosition;
        private int color;
        private int index = -1;
        private long delay;
        private long duration;
        private ExecuteEventListener listener;

        public Builder(float endPosition) {
            type = EventType.EVENT_MOVE;
            this.endPosition = endPosition;
        }

        public Builder(EventType type, int color) {
            this.type = type;
            this.color = color;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
