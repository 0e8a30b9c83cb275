/*
 * Pairs a percentage multiplier with a countdown of remaining ticks. Negative durations are
 * clamped to zero, reduceDuration counts down and reports expiry, and toJson writes both fields.
 */
package com.syretor.infectors.engine.modifiers;

public class PercentageModifier {
    private int duration;
    private float modifier;

    public PercentageModifier(int duration, float modifier) {
        setDuration(duration);
        setModifier(modifier);
    }

    public int getDuration() {return duration;}
    /**
     * Clamping keeps duration at zero or above, so reduceDuration never sees a negative count.
     */
    private void setDuration(int duration) {this.duration = duration<0?0:duration;}

    public float getModifier() {return modifier;}
    private void setModifier(float modifier) {this.modifier = modifier;}

    /**
     * With duration 2, the first call gives 1 and false, and the second gives 0 and true. Later
     * calls stay at 0 and keep returning true.
     */
    public boolean reduceDuration(){
        if(this.duration>0) this.duration--;
        return this.duration==0;
    }

    public String toJson(){
        com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder();
        sb.append("{");
          // Writes the keys in a fixed order with no whitespace.
          sb.append("\"duration\":");    sb.append(duration);    sb.append(",");
          sb.append("\"modifier\":");    sb.append(modifier);
        sb.append("}");

        return sb.toString();
    }
}
