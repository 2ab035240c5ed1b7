package com.norridor.huibase.BaseModel;

import java.io.Serializable;

/**
 * The person a body-fat reading is computed for, saved to preferences: sex 1 is male, height in cm,
 * weight in kg.
 */
public class MlmmUserModel implements Serializable {

    private int id;
    private int sex;
    private int age;
    private int height;
    private int weight;
    private int adc;

    public MlmmUserModel(int id, int sex, int age, int height, int weight, int adc) {
        this.id = id;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.adc = adc;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }
}
