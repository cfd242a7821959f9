#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D sceneTex;
// The size of the pixelated picture, in blocks across and up.
uniform float pixel_w;
uniform float pixel_h;
varying vec2 v_texCoords;

void main() {
    vec2 blocks = vec2(pixel_w, pixel_h);
    gl_FragColor = texture2D(sceneTex, (floor(v_texCoords * blocks) + 0.5) / blocks);
}
