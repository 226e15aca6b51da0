/*
 * Sub-account list reply. data starts as an empty list, so an absent data key leaves it empty.
 */
package com.example.universalsdk.SubAccountSystem.Mapper;

import com.example.universalsdk.Mapper.BaseMapper;

import java.util.ArrayList;

//小号列表
public class SubAccountListMapper extends BaseMapper {
    private ArrayList<SubAccountListDataMapper> data = new ArrayList<>();

    public ArrayList<SubAccountListDataMapper> getData() {
        return data;
    }
}
