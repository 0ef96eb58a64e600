package cn.xt800.dialog;

import java.util.HashMap;

/**
 * keycode 到键码的映射表。
 */
final class KeyCodeMap extends HashMap {
/**
 * Printable keys map to their ASCII code. Digits use key+41 (7 gives 48 '0'), lowercase uses
 * key+68 (29 gives 97 'a'), and uppercase uses key-64 (129 gives 65 'A'). Special keys map to the
 * large values named in the trailing comments. Keys 18 and -7 are put twice with the same value,
 * so the repeats change nothing. -67 and 203 both give 65535, so the map is not one-to-one.
 */
KeyCodeMap() {
	put(7, 48);// 0
	put(-7, 41);// )
	put(8, 49);// 1
	put(9, 50);// 2
	put(10, 51);// 3
	put(11, 52);// 4
	put(12, 53);// 5
	put(13, 54);// 6
	put(14, 55);// 7
	put(15, 56);// 8
	put(16, 57);// 9
	put(18, 35);// #
	put(29, 97);// a
	put(30, 98);// b
	put(31, 99);// c
	put(32, 100);// d
	put(33, 101);// e
	put(34, 102);// f
	put(35, 103);// g
	put(36, 104);// h
	put(37, 105);// i
	put(38, 106);// j
	put(39, 107);// k
	put(40, 108);// l
	put(41, 109);// m
	put(42, 110);// n
	put(43, 111);// o
	put(44, 112);// p
	put(45, 113);// q
	put(46, 114);// r
	put(47, 115);// s
	put(48, 116);// t
	put(49, 117);// u
	put(50, 118);// v
	put(51, 119);// w
	put(52, 120);// x
	put(53, 121);// y
	put(54, 122);// z
	put(129, 65);// A
	put(130, 66);// B
	put(131, 67);// C
	put(132, 68);// D
	put(133, 69);// E
	put(134, 70);// F
	put(135, 71);// G
	put(136, 72);// H
	put(137, 73);// I
	put(138, 74);// J
	put(139, 75);// K
	put(140, 76);// L
	put(141, 77);// M
	put(142, 78);// N
	put(143, 79);// O
	put(144, 80);// P
	put(145, 81);// Q
	put(146, 82);// R
	put(147, 83);// S
	put(148, 84);// T
	put(149, 85);// U
	put(150, 86);// V
	put(151, 87);// W
	put(152, 88);// X
	put(153, 89);// Y
	put(154, 90);// Z
	put(-68, 126);// ~
	put(68, 96);// `
	put(-8, 33);// !
	put(77, 64);// @
	put(18, 35);// #
	put(-11, 36);// $
	put(-12, 37);// %
	put(-13, 94);// ^
	put(-14, 38);// &
	put(17, 42);// *
	put(-16, 40);// (
	put(-7, 41);// )
	put(69, 45);// -
	put(-69, 95);// _
	put(71, 91);// [
	put(-71, 123);// {
	put(72, 93);// ]
	put(-72, 125);// }
	put(73, 92);// \
	put(-73, 124);// |
	put(-56, 58);// :
	put(74, 59);// ;
	put(-75, 34);// "
	put(75, 39);// '
	put(-30, 60);// <
	put(55, 44);// ,
	put(-42, 62);// >
	put(56, 46);// .
	put(-76, 63);// ?
	put(76, 47);// /
	put(62, 32);// SPACE
	put(66, 65293);// ENTER
	put(67, 65288);// BKSPC
	put(-67, 65535);// DEL
	put(100, 65505);// SHIFT
	put(101, 65507);// CTRL
	put(102, 65513);// ALT
	put(103, 65515);// SUPER
	put(112, 65470);// F1
	put(113, 65471);// F2
	put(114, 65472);// F3
	put(115, 65473);// F4
	put(116, 65474);// F5
	put(117, 65475);// F6
	put(118, 65476);// F7
	put(119, 65477);// F8
	put(120, 65478);// F9
	put(121, 65479);// F10
	put(122, 65480);// F11
	put(123, 65481);// F12
	put(200, 65379);// INS
	put(201, 65360);// HOME
	put(202, 65365);// PGUP
	put(203, 65535);// DEL
	put(204, 65367);// END
	put(205, 65366);// PGDN
	put(206, 65307);// ESC
	put(207, 65289);// TAB
	put(208, 65377);// PRINT SCREEN
	put(209, 65300);// SCROLL LOCK
	put(210, 65299);// PAUSE
	put(211, 65362);// UP
	put(212, 65364);// DOWN
	put(213, 65361);// LEFT
	put(214, 65363);// RIGHT
}
}
