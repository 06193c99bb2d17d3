package edu.welsaro.sirius.rasmol;

/**
 * The RasMol script reader that Manager names; nothing calls its members yet.
 */
public class RasmolReader {
}
