#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform float u_energy;
uniform vec2 u_center;    // centre in window pixels
uniform float u_size;     // radius in pixels
uniform vec3 u_color;     // team tint
uniform float u_color_a;

void main() {
    vec4 tex = texture2D(u_texture, v_texCoords);
    float d = length(gl_FragCoord.xy - u_center) / u_size;
    // A round blob in the team tint, brighter at the core and fading to the edge.
    float core = 1.0 - smoothstep(0.0, 1.0, d);
    vec3 color = mix(u_color, vec3(1.0), 0.5 * core * clamp(u_energy, 0.0, 1.0));
    gl_FragColor = vec4(color, tex.a * u_color_a * (0.4 + 0.6 * core));
}
