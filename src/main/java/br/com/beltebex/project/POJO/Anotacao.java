/*
 * A note carried in JSON under the "note" key.
 */
package br.com.beltebex.project.POJO;

import com.google.gson.annotations.SerializedName;

public class Anotacao {
    @SerializedName("note")
    public String Anotacao;
}
