package br.com.beltebex.project.Classes;

import java.io.Serializable;

/**
 * Answer to a friend request; the app reads only whether it succeeded.
 */
public class Solicitacao implements Serializable {
}
