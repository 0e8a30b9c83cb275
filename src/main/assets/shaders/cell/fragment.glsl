#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_energy;   // energy / area, 0..1
uniform float u_energy2;  // energy shown last, lagging behind u_energy
uniform float u_cooldown; // remaining part of the cooldown, 0 when ready
uniform vec2 u_center;    // centre in window pixels
uniform float u_size;     // radius in pixels
uniform vec3 u_color;     // team tint
uniform float u_color_a;

void main() {
    vec4 tex = texture2D(u_texture, v_texCoords);
    vec2 off = (gl_FragCoord.xy - u_center) / u_size;
    // Distance from the centre, 0..1, squared so that the filled part grows with the area.
    float d = dot(off, off);

    // Empty part: a dark shade of the tint.
    vec3 color = u_color * 0.35;
    if (d <= u_energy) {
        // Filled part, in proportion to the energy.
        color = u_color;
    } else if (d <= u_energy2) {
        // Energy just lost: a light band up to the last shown energy.
        color = mix(u_color, vec3(1.0), 0.6);
    }

    // Cooldown: the rim darkens over the part of the turn still to wait.
    if (u_cooldown > 0.0 && d > 0.72) {
        float angle = (atan(off.x, off.y) + 3.14159265) / 6.2831853;
        if (angle < u_cooldown) color *= 0.4;
    }

    // The batch colour is left from earlier draws: only the uniforms tint the cell.
    gl_FragColor = vec4(color, tex.a * u_color_a);
}
