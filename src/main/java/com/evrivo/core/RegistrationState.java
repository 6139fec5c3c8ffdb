/*
 * Three registration states, declared in the order regDemo, regOk, regSuper.
 */
package com.evrivo.core;

enum RegistrationState {

	regDemo, regOk, regSuper

}
