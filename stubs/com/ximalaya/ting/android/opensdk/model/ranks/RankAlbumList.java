// Stand-in for the Ximalaya open SDK's data model: one page of a ranking of albums.
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class RankAlbumList {
    private List<Album> rankAlbumList;
    private int totalPage;

    public List<Album> getRankAlbumList() {
        return rankAlbumList;
    }

    public void setRankAlbumList(List<Album> rankAlbumList) {
        this.rankAlbumList = rankAlbumList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
