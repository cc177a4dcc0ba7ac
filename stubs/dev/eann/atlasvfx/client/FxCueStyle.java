// Stand-in for AtlasVFX's FxCueStyle: how a registered cue set draws the cues emitted with it (their colour).
package dev.eann.atlasvfx.client;

public record FxCueStyle(int colour) {
}
