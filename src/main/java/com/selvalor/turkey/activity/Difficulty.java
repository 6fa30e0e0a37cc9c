/*
 * Six difficulty levels, passed between activities as their enum name strings.
 */
package com.selvalor.turkey.activity;

public enum Difficulty {
	Easy, Medium, Hard, XHard, XXHard, XXXHard
}
