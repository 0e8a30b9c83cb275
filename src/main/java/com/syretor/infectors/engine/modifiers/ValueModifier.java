/*
 * Pairs an absolute value with a countdown of remaining ticks. Negative durations are clamped to
 * zero, reduceDuration counts down and reports expiry, and toJson writes both fields.
 */
package com.syretor.infectors.engine.modifiers;

public class ValueModifier {
    private int duration;
    private float value;

    public ValueModifier(int duration, float value) {
        setDuration(duration);
        setValue(value);
    }

    public int getDuration() {return duration;}
    private void setDuration(int duration) {this.duration = duration<0?0:duration;}

    public float getValue() {return value;}
    private void setValue(float value) {this.value = value;}

    /**
     * A zero duration reports expired on the first call. Otherwise the call that brings the count
     * to 0 returns true, and every later call does too.
     */
    public boolean reduceDuration(){
        if(this.duration>0) this.duration--;
        return this.duration==0;
    }

    public String toJson(){
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        sb.append("{");
          // Writes the keys duration then value, with no whitespace.
          sb.append("\"duration\":");    sb.append(duration);    sb.append(",");
          sb.append("\"value\":");       sb.append(value);
        sb.append("}");

        return sb.toString();
    }
}
