/*
 * Binds a list of cards, one CardInfo per row, where all item types share one common row layout
 * and each type is shown by its own card view inside it. The constructor registers the types
 * against that layout, and convert switches on the view type to call the matching init method. An
 * init method builds its card view on the first bind of that type, puts it into the row's
 * card_root_view and keeps it in a field. Later binds reuse that view, passing it the item's date
 * or obj where the card takes them. addCard and deleteCard find cards by item type, and each
 * change redraws the list.
 */
package com.lormelia.core.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.haibin.calendarview.Calendar;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.api.ApiServerTime;
import com.lormelia.core.calendar.card.CardAccount;
import com.lormelia.core.calendar.card.CardAdvert;
import com.lormelia.core.calendar.card.CardAstro;
import com.lormelia.core.calendar.card.CardBrithday;
import com.lormelia.core.calendar.card.CardCarLimit;
import com.lormelia.core.calendar.card.CardCeSuan;
import com.lormelia.core.calendar.card.CardDailyWord;
import com.lormelia.core.calendar.card.CardExchange;
import com.lormelia.core.calendar.card.CardGasoline;
import com.lormelia.core.calendar.card.CardHistoryEvent;
import com.lormelia.core.calendar.card.CardHoliday;
import com.lormelia.core.calendar.card.CardHot;
import com.lormelia.core.calendar.card.CardJoke;
import com.lormelia.core.calendar.card.CardLottery;
import com.lormelia.core.calendar.card.CardLuckDay;
import com.lormelia.core.calendar.card.CardMovie;
import com.lormelia.core.calendar.card.CardNews;
import com.lormelia.core.calendar.card.CardNote;
import com.lormelia.core.calendar.card.CardPeroid;
import com.lormelia.core.calendar.card.CardPics;
import com.lormelia.core.calendar.card.CardSchedule;
import com.lormelia.core.calendar.card.CardStatus;
import com.lormelia.core.calendar.card.CardTools;
import com.lormelia.core.calendar.card.CardTrainTicket;
import com.lormelia.core.calendar.card.CardWeather;
import com.lormelia.core.calendar.card.CardXinShi;
import com.lormelia.core.calendar.card.CardZodiac;
import com.lormelia.core.calendar.card.CardZodiacHuangDaXian;
import com.lormelia.core.calendar.card.CardZodiacYiJi;
import com.lormelia.core.calendar.card.CardZodiacYunShi;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.model.CityInfo;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract, so only a subclass can be instantiated. The public card fields let code outside reach
 * a card view once its type has been bound.
 */
public abstract class CardAdapter extends BaseMultiItemQuickAdapter<CardInfo, BaseViewHolder> {
    public Activity mAty = null;
    public int mWidth = 0;

    /**
     * One view per card type. Each field stays null until its init method first runs, and this
     * class never resets it. Every row of that type therefore shares one view, and binds after the
     * first do not attach it to another row.
     */
    public CardPeroid mCardPeroid;
    public CardNews mCardNews;
    public CardStatus mCardStatus;
    public CardWeather mCardWeather;
    public CardPics mCardPics;
    public CardLottery mCardLottery;
    public CardZodiac mCardZodiac;
    public CardSchedule mCardSchedule;
    public CardAstro mCardAstro;
    public CardNote mCardNote;
    public CardDailyWord mCardDailyEnglish;
    public CardXinShi mCardXinShi;
    public CardAccount mCardAccount;
    public CardHistoryEvent mCardHistoryEvent;
    public CardJoke mCardJoke;
    public CardTools mCardTools;
    public CardBrithday mCardBrithday;
    public CardExchange mCardExchange;
    public CardCeSuan mCardCeSuan;
    public CardGasoline mCardGasoline;
    public CardMovie mCardMovie;
    public CardHot mCardHot;
    public CardZodiacYiJi mCardZodiacYiJi;
    public CardZodiacYunShi mCardZodiacYunShi;
    public CardZodiacHuangDaXian mCardZodiacHuangDaXian;
    public CardLuckDay mCardLuckDay;
    public CardHoliday mCardHoliday;
    public CardCarLimit mCardCarLimit;
    public CardTrainTicket mCardTrainTicket;
    public CardAdvert mCardAdvert;

    /**
     * All card types use the same row layout. A row's look therefore comes entirely from the card
     * view that the init method places into its card_root_view.
     */
    public CardAdapter(List<CardInfo> data) {
        super(data);
        // Every type that convert handles must be registered here, all with the same common
        // layout. CARD_BOTTOM and CARD_REMEMBER are registered but have no case in convert, so they
        // show the common layout unchanged.
        addItemType(CardInfo.CARD_BOTTOM, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_TOOLS, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_SCHEDULE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_CONSTELLATION, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_WEATHER, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ZODIAC, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_BRITHDAY, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_REMEMBER, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_NOTE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_DAILYENGLISH, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ACCOUNT, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_GASOLINE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_HISTORYEVENT, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_MOVIE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_NEWS, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_IMAGE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Lottery, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_TrainTicket, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Peroid, R.layout.schedule_item_card_common);

        addItemType(CardInfo.CARD_Joke, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Xinshi, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Exchange, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Status, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_CESUAN, R.layout.schedule_item_card_common);
        // CARD_SHIFT_TYPE and CARD_SHIFT_TOOLS also have no case in convert, so their rows also
        // keep the common layout as inflated.
        addItemType(CardInfo.CARD_SHIFT_TYPE, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_SHIFT_TOOLS, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_HotTools, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Luckday, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ShiChenYiJi, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ZODIAC_YunShi, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ZODIAC_HDX, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_Holiday, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_CarLimit, R.layout.schedule_item_card_common);
        addItemType(CardInfo.CARD_ADVERT, R.layout.schedule_item_card_common);
    }

    /**
     * Stores the activity and a width in the public fields mAty and mWidth. Until this is called
     * they hold null and 0.
     */
    public void setAty(Activity aty, int width) {
        this.mAty = aty;
        this.mWidth = width;
    }

    /**
     * Counts only the items in mData, so the row count equals the number of cards in the list.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Puts a new card first. If a card of the same type is already listed, that card is updated
     * where it stands instead.
     */
    public void addCard(CardInfo mCardInfo) {
        addCard(0, mCardInfo);
    }

    /**
     * Inserts before the current last card rather than after it. With three cards the index is 2,
     * so the new card becomes third and the old last card stays at the end. An empty list takes
     * index 0, since size minus one would be -1 and make List.add throw.
     */
    public void addCardLast(CardInfo mCardInfo) {
        if (mData.size() > 0) {
            addCard(mData.size() - 1, mCardInfo);
        } else {
            addCard(0, mCardInfo);
        }
    }

    /**
     * 根据 类型 添加指定数据
     *
     * @param mCardInfo
     */
    public void addCard(int index, CardInfo mCardInfo) {
        // Looks for an existing card of the same item type, comparing the types as ints; the first
        // match ends the search. Adding through here therefore never puts in a second card of a
        // type already present.
        boolean isFind = false;
        for (Iterator<CardInfo> iterator = mData.iterator(); iterator.hasNext(); ) {
            CardInfo cardInfo = iterator.next();
            if (cardInfo.getItemType() == mCardInfo.getItemType()) {
                isFind = true;
                // Only the payload is copied into the existing card. It keeps its place in the
                // list, and index is ignored.
                cardInfo.setObj(mCardInfo.getObj());
                break;
            }
        }
        if (!isFind) {
            // index must lie between 0 and the list size inclusive, or List.add throws
            // IndexOutOfBoundsException.
            mData.add(index, mCardInfo);
        }
        // Called on both paths, because an updated payload also needs its row rebound before it
        // shows.
        notifyDataSetChanged();
    }

    /**
     * 根据 类型 删除指定数据
     *
     * @param mCardInfo
     */
    public void deleteCard(CardInfo mCardInfo) {
        // Like addCard, this matches on item type only, so the listed card of that type is removed
        // even if it is not the given object.
        boolean isFind = false;
        for (Iterator<CardInfo> iterator = mData.iterator(); iterator.hasNext(); ) {
            CardInfo cardInfo = iterator.next();
            if (cardInfo.getItemType() == mCardInfo.getItemType()) {
                isFind = true;
                // Removing through the list rather than the iterator is safe only because break
                // follows at once. Taking another element from the iterator afterwards would throw
                // ConcurrentModificationException for lists such as ArrayList.
                mData.remove(cardInfo);
                break;
            }
        }
        // With no card of that type present, nothing changes and no redraw is requested.
        if (isFind) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CardInfo item) {
        // Dispatches on the view type registered in the constructor. A type without a case falls
        // through the switch, and its row is left as inflated.
        switch (helper.getItemViewType()) {
            case CardInfo.CARD_SCHEDULE:
                initSchdule(helper, item);
                break;
            case CardInfo.CARD_WEATHER:
                initWeather(helper, item);
                break;
            case CardInfo.CARD_CONSTELLATION:
                initAstro(helper, item);
                break;
            case CardInfo.CARD_ZODIAC:
                initZodiac(helper, item);
                break;
            case CardInfo.CARD_Status:
                initStatus(helper, item);
                break;
            case CardInfo.CARD_NOTE:
                initNote(helper, item);
                break;
            case CardInfo.CARD_DAILYENGLISH:
                initDailyEnglish(helper, item);
                break;
            case CardInfo.CARD_GASOLINE:
                initGasoline(helper, item);
                break;
            case CardInfo.CARD_HISTORYEVENT:
                initHistoryEvent(helper, item);
                break;
            case CardInfo.CARD_MOVIE:
                initMovie(helper, item);
                break;
            case CardInfo.CARD_NEWS:
                initNews(helper, item);
                break;
            case CardInfo.CARD_IMAGE:
                initImage(helper, item);
                break;
            case CardInfo.CARD_Lottery:
                initLottery(helper, item);
                break;
            case CardInfo.CARD_Exchange:
                initExchange(helper, item);
                break;
            case CardInfo.CARD_TrainTicket:
                initTrainTicket(helper, item);
                break;
            case CardInfo.CARD_Xinshi:
                initXinshi(helper, item);
                break;
            case CardInfo.CARD_Joke:
                initJoke(helper, item);
                break;
            case CardInfo.CARD_ACCOUNT:
                initAccount(helper, item);
                break;
            case CardInfo.CARD_TOOLS:
                initTools(helper, item);
                break;
            case CardInfo.CARD_BRITHDAY:
                initBrithday(helper, item);
                break;
            case CardInfo.CARD_Peroid:
                initPeroid(helper, item);
                break;
            case CardInfo.CARD_CESUAN:
                initCeSuan(helper, item);
                break;
            case CardInfo.CARD_HotTools:
                initHotTools(helper, item);
                break;
            case CardInfo.CARD_Luckday:
                initLuckday(helper, item);
                break;
            case CardInfo.CARD_ShiChenYiJi:
                initShiChenYiJi(helper, item);
                break;
            case CardInfo.CARD_ZODIAC_YunShi:
                initZODIACYunShi(helper, item);
                break;
            case CardInfo.CARD_ZODIAC_HDX:
                initZODIACHdx(helper, item);
                break;
            case CardInfo.CARD_Holiday:
                initHoliday(helper, item);
                break;
            case CardInfo.CARD_CarLimit:
                initCarLimit(helper, item);
                break;
            case CardInfo.CARD_ADVERT:
                initAdvert(helper, item);
                break;
        }
    }

    //广告
    public void initAdvert(BaseViewHolder helper, CardInfo card) {
        // info is the card of this bind, captured by the close listener below.
        final CardInfo info = card;
        // First bind of this type: build the view, empty the row's card_root_view and add the view
        // to it. Every init method below follows this pattern. Once the field is set, later binds
        // skip the branch, so the view stays attached only to the row it was first added to.
        if (mCardAdvert == null) {
            mCardAdvert = new CardAdvert(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            // Clearing first leaves the card as the only child of card_root_view, replacing
            // whatever the common layout put there.
            view.removeAllViews();
            view.addView(mCardAdvert);
        }
        // The close listener is replaced on every bind, so a click removes the card of the latest
        // bind and then redraws the list. The advert view itself stays in its field.
        mCardAdvert.setOnCloseClick(v -> {
            // Removes by object, so it takes out this bound card even if other cards were added or
            // removed in the meantime; the adapter's list changes in place.
            mData.remove(info);
            notifyDataSetChanged();
        });
    }

    public void initTools(BaseViewHolder helper, CardInfo card) {
        if (mCardTools == null) {
            mCardTools = new CardTools(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardTools);
        }
        // The tool list and the click listener are set again on every bind. A type 1 tool holds
        // an activity class name and opens that screen; any other opens the tool's URL in a web
        // page titled with its name.
        mCardTools.setData(CeSuanConstants.ZodiacTools);
        mCardTools.setOnItemClickListener(new CardTools.OnItemClickListener() {
            @Override
            public void onItemClick(ToolsInfo info) {
                if (info.getType() == 1) {
                    Tools.openActivity(mContext, info.getUrl());
                } else {
                    PageUtils.openWeb(mContext, info.getName(), info.getUrl());
                }
            }
        });
    }

    /**
     * Takes nothing from the item: the card is only created and attached, so binds after the first
     * do nothing. initHotTools, initLuckday, initShiChenYiJi, initZODIACYunShi, initZODIACHdx,
     * initHoliday, initCarLimit, initGasoline, initMovie, initNews and initExchange work the same
     * way.
     */
    public void initCeSuan(BaseViewHolder helper, CardInfo card) {
        if (mCardCeSuan == null) {
            mCardCeSuan = new CardCeSuan(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardCeSuan);
        }
    }

    public void initHotTools(BaseViewHolder helper, CardInfo card) {
        if (mCardHot == null) {
            mCardHot = new CardHot(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardHot);
        }
    }

    public void initLuckday(BaseViewHolder helper, CardInfo card) {
        if (mCardLuckDay == null) {
            mCardLuckDay = new CardLuckDay(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardLuckDay);
        }
    }

    public void initShiChenYiJi(BaseViewHolder helper, CardInfo card) {
        if (mCardZodiacYiJi == null) {
            mCardZodiacYiJi = new CardZodiacYiJi(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardZodiacYiJi);
        }
    }

    public void initZODIACYunShi(BaseViewHolder helper, CardInfo card) {
        if (mCardZodiacYunShi == null) {
            mCardZodiacYunShi = new CardZodiacYunShi(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardZodiacYunShi);
        }
    }

    public void initZODIACHdx(BaseViewHolder helper, CardInfo card) {
        if (mCardZodiacHuangDaXian == null) {
            mCardZodiacHuangDaXian = new CardZodiacHuangDaXian(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardZodiacHuangDaXian);
        }
    }

    /**
     * 节日
     *
     * @param helper
     * @param card
     */
    public void initHoliday(BaseViewHolder helper, CardInfo card) {
        if (mCardHoliday == null) {
            mCardHoliday = new CardHoliday(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardHoliday);
        }
    }

    /**
     * 限行
     *
     * @param helper
     * @param card
     */
    public void initCarLimit(BaseViewHolder helper, CardInfo card) {
        if (mCardCarLimit == null) {
            mCardCarLimit = new CardCarLimit(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardCarLimit);
        }
    }

    public void initSchdule(BaseViewHolder helper, CardInfo card) {
        if (mCardSchedule == null) {
            mCardSchedule = new CardSchedule(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardSchedule);
        }
        // obj must be a List or null, or the cast throws ClassCastException; a null obj passes the
        // cast as null.
        List mListDate = (List) card.getObj();
        // The schedule card receives both the item's list payload and its date on each bind.
        // Replacing obj through addCard, which redraws, therefore refreshes what it shows.
        mCardSchedule.setData(mListDate, card.getDate());
    }

    public void initStatus(BaseViewHolder helper, CardInfo card) {
        if (mCardStatus == null) {
            mCardStatus = new CardStatus(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardStatus);
        }
        // The status card takes only the item's date. initNote, initDailyEnglish, initAccount,
        // initAstro, initHistoryEvent, initImage, initTrainTicket and initPeroid likewise pass
        // just getDate on each bind.
        mCardStatus.setDate(card.getDate());
    }

    public void initBrithday(BaseViewHolder helper, CardInfo card) {
        if (mCardBrithday == null) {
            mCardBrithday = new CardBrithday(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardBrithday);
        }
        // obj is cast to a raw List as in initSchdule, but no date is passed.
        List mListDate = (List) card.getObj();
        mCardBrithday.setData(mListDate);
    }

    public void initNote(BaseViewHolder helper, CardInfo card) {
        if (mCardNote == null) {
            mCardNote = new CardNote(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardNote);
        }
        mCardNote.setData(card.getDate());
    }

    public void initDailyEnglish(BaseViewHolder helper, CardInfo card) {
        if (mCardDailyEnglish == null) {
            mCardDailyEnglish = new CardDailyWord(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardDailyEnglish);
        }
        mCardDailyEnglish.setDate(card.getDate());
    }

    public void initAccount(BaseViewHolder helper, CardInfo card) {
        if (mCardAccount == null) {
            mCardAccount = new CardAccount(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardAccount);
        }
        mCardAccount.setDate(card.getDate());
    }

    public void initWeather(BaseViewHolder helper, CardInfo card) {
        if (mCardWeather == null) {
            mCardWeather = new CardWeather(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardWeather);
        }
        // A card with no obj still gets its view attached but receives no city data. The cast that
        // follows needs obj to be a CityInfo.
        if (card.getObj() == null) return;
        CityInfo data = (CityInfo) card.getObj();
        mCardWeather.getDate(data);
    }

    public void initAstro(BaseViewHolder helper, CardInfo card) {
        if (mCardAstro == null) {
            mCardAstro = new CardAstro(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardAstro);
        }
        mCardAstro.setDate(card.getDate());
    }

    public void initZodiac(BaseViewHolder helper, CardInfo card) {
        if (mCardZodiac == null) {
            mCardZodiac = new CardZodiac(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardZodiac);
        }
        // Passes the date together with obj as a calendar-view Calendar. obj must be a Calendar or
        // null, since a null reference passes the cast.
        mCardZodiac.setDate(card.getDate(), (Calendar) card.getObj());
    }

    public void initGasoline(BaseViewHolder helper, CardInfo card) {
        if (mCardGasoline == null) {
            mCardGasoline = new CardGasoline(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardGasoline);
        }
    }

    public void initHistoryEvent(BaseViewHolder helper, CardInfo card) {
        if (mCardHistoryEvent == null) {
            mCardHistoryEvent = new CardHistoryEvent(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardHistoryEvent);
        }
        mCardHistoryEvent.setDate(card.getDate());
    }

    public void initMovie(BaseViewHolder helper, CardInfo card) {
        if (mCardMovie == null) {
            mCardMovie = new CardMovie(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardMovie);
        }
    }

    public void initNews(BaseViewHolder helper, CardInfo card) {
        if (mCardNews == null) {
            mCardNews = new CardNews(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardNews);
        }
    }

    public void initImage(BaseViewHolder helper, CardInfo card) {
        if (mCardPics == null) {
            mCardPics = new CardPics(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardPics);
        }
        mCardPics.setDate(card.getDate());
    }

    public void initLottery(BaseViewHolder helper, CardInfo card) {
        if (mCardLottery == null) {
            mCardLottery = new CardLottery(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardLottery);
        }
        // getData is called on every bind, not only when the view is created.
        mCardLottery.getData();
    }

    public void initExchange(BaseViewHolder helper, CardInfo card) {
        if (mCardExchange == null) {
            mCardExchange = new CardExchange(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardExchange);
        }
    }

    /**
     * 火车票
     *
     * @param helper
     * @param card
     */
    public void initTrainTicket(BaseViewHolder helper, CardInfo card) {
        if (mCardTrainTicket == null) {
            mCardTrainTicket = new CardTrainTicket(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardTrainTicket);
        }
        mCardTrainTicket.setDate(card.getDate());
    }

    public void initPeroid(BaseViewHolder helper, CardInfo card) {
        if (mCardPeroid == null) {
            mCardPeroid = new CardPeroid(mContext);
            ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
            view.removeAllViews();
            view.addView(mCardPeroid);
        }
        mCardPeroid.setDate(card.getDate());
    }

    public void initJoke(BaseViewHolder helper, CardInfo card) {
        // Unlike the other cards, the joke card loads its data only once, right after it is
        // attached inside the creation branch. Later binds neither attach it nor reload it.
        ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
        if (mCardJoke == null) {
            mCardJoke = new CardJoke(mContext);
            view.removeAllViews();
            view.addView(mCardJoke);
            mCardJoke.getData();
        }
    }

    public void initXinshi(final BaseViewHolder helper, CardInfo card) {
        // Every bind starts a server time request, and the card is created and attached only when
        // that request succeeds.
        ApiServerTime.getServerTime(new ApiDataCallback<Date>() {
            @Override
            public void onSuccess(Date date) {
                // The root view is looked up inside the callback, from the holder given to this
                // bind. After the first success, later successes find mCardXinShi already set and
                // change nothing.
                ViewGroup view = (ViewGroup) helper.getView(R.id.card_root_view);
                if (mCardXinShi == null) {
                    mCardXinShi = new CardXinShi(mContext);
                    view.removeAllViews();
                    view.addView(mCardXinShi);
                }
            }

            // A failed request leaves the row with its common layout until a later bind succeeds.
            // Nothing is reported here.
            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }
}
