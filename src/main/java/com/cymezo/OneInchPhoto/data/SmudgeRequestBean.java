/*
 * A mutable request body with no logic of its own. Callers fill it through the setters, and its
 * values are read back only through the getters or by serialization. Object fields left unset stay
 * null, and spec_id stays 0.
 */
package com.cymezo.OneInchPhoto.data;

import java.util.List;

/**
 * Request body for a serial number: the spec, the made and original photo keys, the custom text,
 * extra photo keys and custom parameters.
 */
public class SmudgeRequestBean {

    private int spec_id;
    private String img_key;
    private String original_key;
    private String custom_text;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up in this
     * request.
     */
    private List<String> extra_photo_key;
    private CustomParams custom_params;

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getImg_key() {
        return img_key;
    }

    public void setImg_key(String img_key) {
        this.img_key = img_key;
    }

    public String getOriginal_key() {
        return original_key;
    }

    public void setOriginal_key(String original_key) {
        this.original_key = original_key;
    }

    public String getCustom_text() {
        return custom_text;
    }

    public void setCustom_text(String custom_text) {
        this.custom_text = custom_text;
    }

    public List<String> getExtra_photo_key() {
        return extra_photo_key;
    }

    public void setExtra_photo_key(List<String> extra_photo_key) {
        this.extra_photo_key = extra_photo_key;
    }

    public CustomParams getCustom_params() {
        return custom_params;
    }

    public void setCustom_params(CustomParams custom_params) {
        this.custom_params = custom_params;
    }
}
