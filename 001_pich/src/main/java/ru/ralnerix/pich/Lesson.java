/*
 * Reads an index n, computes 2^(2^n)+1 with double arithmetic cast to long, and prints at most its
 * last four digits; n=2 prints 17.
 */
package ru.ralnerix.pich;

import java.util.Scanner;

public class Lesson {

    public static void main(String[] args) {
        Scanner in = new Scanner(System.in);
        int index = in.nextInt();
        long number = (long) (Math.pow(2, Math.pow(2, index)) + 1);
        String stringed = String.valueOf(number);
        System.out.println(stringed.substring(Math.max(0, stringed.length() - 4)));
    }


}
