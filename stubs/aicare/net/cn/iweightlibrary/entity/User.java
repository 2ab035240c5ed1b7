// Stand-in for the aicare body-fat scale SDK's User (aicare.net.cn.iweightlibrary.entity): the
// person on the scale, whose height and age go into the reading.
package aicare.net.cn.iweightlibrary.entity;

public class User {

    private final int age;
    private final int height;

    /**
     * @param height in cm
     */
    public User(int age, int height) {
        this.age = age;
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }
}
